/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.baidu.bair.impl.svc.b;

class Empty {}
