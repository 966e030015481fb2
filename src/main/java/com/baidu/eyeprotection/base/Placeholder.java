/*
 * Empty package-private class with no members.
 */
package com.baidu.eyeprotection.base;

class Placeholder {
}
