/*
 * Declares an empty interface with no constants or methods.
 */
package com.privetec.webInstaller.etc;

public interface ErrorResourceKey {

}
