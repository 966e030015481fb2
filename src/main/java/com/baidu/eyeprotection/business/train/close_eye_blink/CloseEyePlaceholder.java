/*
 * Empty package-private class that declares no fields or methods.
 */
package com.baidu.eyeprotection.business.train.close_eye_blink;

class CloseEyePlaceholder {
}
