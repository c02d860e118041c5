/*
 * Splits a command line into tokens for parsing: blanks are skipped, punctuation comes back as its
 * own token, double-quoted text becomes one token without its quotes, and a single quoted char
 * keeps its quotes. push lets a caller put back the last token so that the next read returns it
 * again.
 */
package com.zalvolor;

import java.util.StringTokenizer;

class tokenizer {
  StringTokenizer stk;
  String next;
  boolean pushed = false;
 
  tokenizer(String s) {
      // Returning delimiters makes each comma, parenthesis and quote a token of its own.
      stk = new StringTokenizer(s, " ,()\"\'\t", true);}
  
  private String getNextNonBlankToken() throws parseError {
    boolean more;
    String next;
    do { 
      more = stk.hasMoreTokens();
      if (!more) throw new parseError("unexpected end-of-line");
      // Passing a delimiter set replaces the tokenizer's set, so from here on '$' also splits
      // tokens.
      next = stk.nextToken(" ,()\"\'$\t");
    } while (more && (next.equals(" ") || next.equals("\t")));
    return next;
  }
  
  String getNextToken() throws parseError {
    if (pushed) {pushed = false;  return next;}
    String tmp = getNextNonBlankToken();
    if (tmp.equals("\"")) { //check for quoted strings
    	if (!stk.hasMoreTokens()) throw 
      new parseError("unmatched double quote character");
      // Narrowing the delimiters to the double quote keeps spaces inside the string, so "a b"
      // gives the single token a b.
      next = stk.nextToken("\"");
      // empty string
      if (next.equals("\"")) {next = "";  return next;}
      if (!stk.hasMoreTokens()) throw 
      new parseError("unmatched double quote character");
      String end = stk.nextToken(" ,()\"\'$");
      if (!end.equals("\"")) throw new parseError("bad sanity check");
    } else if (tmp.equals("\'")) { //check for character constant
      if (!stk.hasMoreTokens()) throw 
      new parseError("unmatched single quote character");
      next = stk.nextToken("\'");
      // character constant
      if (next.length() > 1) throw
      new parseError("single quotes should enclose a single char");
      if (!stk.hasMoreTokens()) throw 
      new parseError("unmatched single quote character");
      String end = stk.nextToken(" ,()\"\'$");
      if (!end.equals("\'")) throw new parseError("bad sanity check");
      // return character constant wrapped in single quotes
      next = "'" + next + "'";
    }
    else 
      next = tmp;
    return next;
  }
  
  String getNextTokenOrEOL() throws parseError {
    // Returns a pushed token first, then "" at end of input or before trailing blanks instead of
    // throwing, unlike getNextToken.
    if (!pushed && !stk.hasMoreTokens()) return  "";
    try { return getNextToken(); }
    catch (parseError e) { if (e.str.equals("unexpected end-of-line")) return ""; throw e; }
  }
 
  /**
   * Only one token can be put back, and it is the last value left in next.
   */
  void push() throws parseError {
    if (pushed) throw new parseError("parser pushed twice");
    pushed = true;
  }
}
