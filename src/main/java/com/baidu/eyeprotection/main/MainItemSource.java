/*
 * Declares no members; MainItemAdapter's constructor accepts one as a parameter.
 */
package com.baidu.eyeprotection.main;

interface MainItemSource {
}
