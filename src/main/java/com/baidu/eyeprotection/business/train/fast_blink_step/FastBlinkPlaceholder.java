/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.eyeprotection.business.train.fast_blink_step;

class FastBlinkPlaceholder {}
