/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.bair.impl.svc.knrlspace.httpnetwork.engine;

class Placeholder {
}
