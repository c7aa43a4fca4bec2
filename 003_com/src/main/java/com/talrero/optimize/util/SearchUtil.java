/*
 * Turns user keyword text into search terms and tests values against them. parseKeywordField
 * passes pieces to parseKeywordPhrase and returns uppercase SQL LIKE patterns wrapped in '%'.
 * parseKeywordString instead returns plain words and '"'-wrapped phrases, the form
 * evaluateKeywordString recognises. evaluateKeywordString applies one OP_ code to a value and
 * hands '*' patterns to wildcardMatch.
 */
package com.talrero.optimize.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Keyword search helpers.
 */
public class SearchUtil
{
	/**
	 * Operator codes accepted by evaluateKeywordString; any other value makes it throw.
	 */
	public static final int OP_EQUAL_TO					= 0;
	public static final int OP_NOT_EQUAL_TO				= 1;
	public static final int OP_GREATER_THAN				= 2;
	public static final int OP_GREATER_THAN_OR_EQUAL_TO	= 3;
	public static final int OP_LESS_THAN				= 4;
	public static final int OP_LESS_THAN_OR_EQUAL_TO	= 5;
	public static final int OP_BEGINS_WITH				= 6;
	public static final int OP_ENDS_WITH				= 7;
	public static final int OP_CONTAINS				    = 8;

	/**
	 * parses a text keyword search string into a list of hsql wildcard query terms.
	 * @param keyword text search keyword string
	 * @return list of hsql wildcard query terms.
	 */
	public static Collection<String> parseKeywordField(String keyword)
	{
		ArrayList<String> out = new ArrayList<String>();
		// The -1 limit keeps empty pieces, so piece parity still marks quoted text: 'foo "a b" x'
		// splits into "foo ", "a b" and " x", and only odd-indexed pieces lie between quotes.
		String[] arrQuote = keyword.split("\"", -1);
		
		for (int i = 0; i < arrQuote.length; i++)
		{
			if (arrQuote[i].length() > 0)
			{
				// An odd piece that is also the last one follows an unclosed quote, so it is split
				// into words like unquoted text; 'a "b c' yields %A%, %B% and %C%.
				if (i % 2 != 0 && i != (arrQuote.length-1))
				{
					out.add("%" + parseKeywordPhrase(arrQuote[i], true) + "%");
				}
				else
				{
					// Unquoted text gives one term per word; runs of spaces leave empty pieces
					// that the length check skips.
					String[] arrSpace = arrQuote[i].split(" ", -1);
					for (int j = 0; j < arrSpace.length; j++)
					{
						if (arrSpace[j].length() > 0)
						{
							out.add("%" + parseKeywordPhrase(arrSpace[j], false) + "%");
						}
					}
				}
			}
		}
		
		return out;
	}

    /**
     * Maps characters one for one, so the output keeps the input length: letters and digits are
     * uppercased, '*' becomes '_' inside quotes or '%' outside, and spaces survive only inside
     * quotes. Any other character becomes '_', which matches any single character rather than
     * itself.
     */
    private static String parseKeywordPhrase(String phrase, boolean inQuotes)
    {
    	char[] in = phrase.toCharArray();
    	char[] out = new char[in.length];
    	
    	for (int i = 0; i < in.length; i++)
    	{
    		if (in[i] == '*')
    		{
    			out[i] = inQuotes ? '_' : '%'; 
    		}
    		else if (Character.isLetterOrDigit(in[i]))
    		{
    			out[i] = Character.toUpperCase(in[i]);
    		}
    		else if (in[i] == ' ')
    		{
    			out[i] = inQuotes ? ' ' : '_';
    		}
    		else
    		{
    			out[i] = '_';
    		}
    	}

    	return new String(out);
    }
    

	/**
	 * Parses a keyword expression into keyword expression terms. Terms wrapped
	 * in quote characters will retain white space and are returned wrapped
	 * in double quotes. Single keywords will not contain whitespace.
	 * <pre>
	 * EXAMPLE INPUTS:
	 * "hello world" foo bar
	 * hello"to the" world."text search is cool""ha ha" "so*"
	 * </pre>
	 * @param keywordString keyword expression string	
	 * @return list of keyword terms
	 */
	public static List<String> parseKeywordString(String keywordString, String quoteChar, String wildcardChar)
	{
		List<String> keywords = new ArrayList<String>();
		
		if (quoteChar == null || quoteChar.trim().length() == 0)
		{
			quoteChar = "\"";
		}
		
		if (wildcardChar == null || wildcardChar.trim().length() == 0)
		{
			wildcardChar = "*";
		}
		
		if (keywordString != null)
		{
			// translate keywordString wildcard characters to '*'
			keywordString = keywordString.replaceAll("\\" + wildcardChar, "*");
		
			String keywordTest= keywordString.trim();
			
			// Each pass takes one quoted phrase, or all words up to the next quote, then trims the
			// rest; 'hello"to the" world' gives hello, "to the", world.
			while (keywordTest.length() > 0)
			{
				int idx = keywordTest.indexOf(quoteChar);
				
				if (idx == 0)
				{
					String keyword;
					int closingIdx = keywordTest.indexOf(quoteChar, 1);

					if (closingIdx != -1)
					{
						keyword = keywordTest.substring(1, closingIdx);
						keywordTest = keywordTest.substring(closingIdx + 1).trim();
					}
					else
					{
						keyword = keywordTest.substring(1).trim();
						keywordTest = "";	
					}
					
					// Phrases are rewrapped in '"' whatever quoteChar was, so
					// evaluateKeywordString can spot them.
					keywords.add("\"" + keyword + "\"");
				}
				else
				{
					String keywordSub;
					
					if (idx != -1)
					{
						keywordSub = keywordTest.substring(0, idx);
					}
					else
					{
						keywordSub = keywordTest;
					}
					
					String[] tokens = keywordSub.split("\\s"); 
					for (int i=0; tokens != null && i < tokens.length; i++)
					{
						if (tokens[i].length() != 0)
						{
							keywords.add(tokens[i]);
						}
					}
					
					if (idx != -1)
					{
						keywordTest = keywordTest.substring(idx).trim();
					}
					else
					{
						keywordTest = "";
					}
				}
			}
		}
		
		return keywords;
	}
	

	public static boolean evaluateKeywordString(int operator, String value, String keyword, boolean isNegated, boolean isCaseSensitive)
	{
		// A null or blank value gives false even when isNegated is true.
		if (value == null || value.trim().length() == 0)
		{
			return false;
		}
		
		else
		{
			boolean hasWildcard = false;

			// A quoted keyword loses its first and last characters and is matched literally, so
			// '*' inside it is not a wildcard.
			if (keyword.startsWith("\""))
			{
				keyword = keyword.substring(1, keyword.length() - 1);
			}
			else
			{
				hasWildcard = keyword.indexOf("*") >= 0;
			}
			
			if (!isCaseSensitive)
			{
				keyword = keyword.toLowerCase(Locale.ROOT);
				value = value.toLowerCase(Locale.ROOT);
			}

			switch (operator)
			{
				case OP_EQUAL_TO:
					if (hasWildcard)
					{
						return wildcardMatch(value, keyword) ^ isNegated;
					}
					else
					{
						return value.equals(keyword) ^ isNegated;
					}
	
				case OP_NOT_EQUAL_TO:
					if (hasWildcard)
					{
						// Negation is applied by XOR, so OP_NOT_EQUAL_TO with isNegated set
						// behaves as OP_EQUAL_TO.
						return !wildcardMatch(value, keyword) ^ isNegated;
					}
					else
					{
						return !value.equals(keyword) ^ isNegated;
					}
	
				case OP_GREATER_THAN:
					return (value.compareTo(keyword) > 0) ^ isNegated;
	
				case OP_GREATER_THAN_OR_EQUAL_TO:
					return (value.compareTo(keyword) >= 0) ^ isNegated;
	
				case OP_LESS_THAN:
					return (value.compareTo(keyword) < 0) ^ isNegated;
	
				case OP_LESS_THAN_OR_EQUAL_TO:
					return (value.compareTo(keyword) <= 0) ^ isNegated;
	
				case OP_BEGINS_WITH:
					if (hasWildcard)
					{
						// Appending '*' anchors only the start, so 'ab*' matches 'abxyz';
						// ends-with and contains add the star on the other side or on both.
						return wildcardMatch(value, keyword + "*") ^ isNegated;
					}
					else
					{
						return value.startsWith(keyword) ^ isNegated;
					}
	
				case OP_ENDS_WITH:
					if (hasWildcard)
					{
						return wildcardMatch(value, "*" + keyword) ^ isNegated;
					}
					else
					{
						return value.endsWith(keyword) ^ isNegated;
					}
	
				case OP_CONTAINS:
					if (hasWildcard)
					{
						return wildcardMatch(value, "*" + keyword + "*") ^ isNegated;
					}
					else
					{
						return (value.indexOf(keyword) >= 0) ^ isNegated;
					}
	
				default:
					throw new RuntimeException("Illegal query operator - " + operator);
			}
		}
	}


	private static boolean wildcardMatch(String value, String expression)
	{
		// split drops trailing empty strings but keeps a leading one, so '*ab*' gives "" and "ab".
		String[] tokens = expression.split("\\*");
		int tokenHit = 0, tokenStart = 0, tokenEnd = tokens.length - 1;

		// Without a leading '*', value must begin with the first token, which is then cut off so
		// later searches cannot reuse those characters.
		if (!expression.startsWith("*"))
		{
			if (!value.startsWith(tokens[0]))
			{
				return false;
			}
			else
			{
				tokenStart++;
				tokenHit++;
				value = value.substring(tokens[0].length());
			}
		}

		// For 'a*c' against 'abc' both anchors hit, value shrinks to "b" and tokenHit reaches 2,
		// the token count, so the result is true.
		if (!expression.endsWith("*"))
		{
			if (!value.endsWith(tokens[tokens.length - 1]))
			{
				return false;
			}
			else
			{
				tokenEnd--;
				tokenHit++;
				value = value.substring(0, value.length() - tokens[tokens.length - 1].length());
			}
		}

		if (tokens.length <= tokenHit)
		{
			return true;
		}
		else
		{
			for (int i = tokenStart; i <= tokenEnd; i++)
			{
				// Middle tokens are found left to right, each after the previous match; empty
				// tokens from '**' or a leading '*' match at once because indexOf("") is 0.
				int idx = value.indexOf(tokens[i]);

				if (idx == -1)
				{
					return false;
				}
				else
				{
					value = value.substring(idx + tokens[i].length());
				}
			}
		}

		return true;
	}
}
