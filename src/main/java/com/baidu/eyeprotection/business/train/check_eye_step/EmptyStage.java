/*
 * Declares a package-private class with no fields or methods.
 */
package com.baidu.eyeprotection.business.train.check_eye_step;

class EmptyStage {
}
