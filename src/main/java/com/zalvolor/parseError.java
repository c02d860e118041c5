/*
 * Checked exception carrying its message in str, which tokenizer matches on.
 */
package com.zalvolor;

class parseError extends Exception {
	String str;
    parseError(String s) {
      str = s;
    }
  }
