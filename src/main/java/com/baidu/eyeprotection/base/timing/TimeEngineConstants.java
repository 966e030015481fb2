/*
 * Package-private class with no members.
 */
package com.baidu.eyeprotection.base.timing;

class TimeEngineConstants {
}
