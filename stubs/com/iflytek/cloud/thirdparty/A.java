/*
 * Stand-in for a class of the iFlytek MSC SDK (com.iflytek.cloud.thirdparty.A), which no registry
 * serves. The app's answer executors only name it as a type argument.
 */
package com.iflytek.cloud.thirdparty;

public class A {
}
