/*
 * Empty package-private class with no members or behavior.
 */
package com.baidu.eyeprotection.business.train.slow_blink_step;

class SlowBlinkPlaceholder {
}
