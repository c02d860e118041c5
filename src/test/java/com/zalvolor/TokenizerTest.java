/*
 * Exercises the tokenizer on single lines: quoted strings, character constants, pushing a token
 * back, end of line and an unclosed quote.
 */
package com.zalvolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class TokenizerTest {

	@Test
	public void quotedStringCharConstantAndPushedBackToken() throws parseError {
		tokenizer t = new tokenizer("send \"hello world\" 'c' next");
		assertEquals("send", t.getNextToken());
		// The double quotes are dropped from a string token, while the next assertion shows a
		// character constant keeps its single quotes.
		assertEquals("hello world", t.getNextToken());
		assertEquals("'c'", t.getNextToken());
		// push makes the next read hand back the token just returned instead of advancing.
		t.push();
		assertEquals("'c'", t.getNextToken());
		assertEquals("next", t.getNextToken());
		// At end of line getNextTokenOrEOL gives an empty string.
		assertEquals("", t.getNextTokenOrEOL());
	}

	@Test
	public void endOfLineReturnsPushedTokenAndIgnoresTrailingBlanks() throws parseError {
		tokenizer t = new tokenizer("last");
		assertEquals("last", t.getNextToken());
		t.push();
		// A pushed token comes back before end of line is reported.
		assertEquals("last", t.getNextTokenOrEOL());
		t = new tokenizer("last \t ");
		assertEquals("last", t.getNextToken());
		// Trailing blanks and tabs are skipped, so the line counts as ended.
		assertEquals("", t.getNextTokenOrEOL());
	}

	@Test
	public void unmatchedQuoteIsAParseError() {
		try {
			tokenizer t = new tokenizer("say \"oops");
			t.getNextToken();
			// The first call yields say; the second reaches the quote that never closes and must
			// throw, so fail is reached only if it does not.
			t.getNextToken();
			fail();
		} catch (parseError e) {
			assertEquals("unmatched double quote character", e.str);
		}
	}
}
