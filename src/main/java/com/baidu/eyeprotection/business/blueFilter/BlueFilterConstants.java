/*
 * Declares an empty package-private class that holds no constants or members.
 */
package com.baidu.eyeprotection.business.blueFilter;

class BlueFilterConstants {
}
