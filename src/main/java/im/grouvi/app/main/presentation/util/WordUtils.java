/*
 * Builds count-plus-word labels: one picks the singular only for exactly 1, the other also
 * abbreviates large counts with K or M.
 */
package im.grouvi.app.main.presentation.util;

import java.text.NumberFormat;
import java.util.Locale;

public class WordUtils {
  public static String pluralize(int wordCount, String singularWord, String pluralWord) {
    if(wordCount == 1) {
      return "1 " + singularWord;
    } else {
      // US grouping adds commas, so 1234 gives "1,234 words"; 0 and negatives take the plural form
      // too.
      return NumberFormat.getNumberInstance(Locale.US).format(wordCount) + " " + pluralWord;
    }
  }

  public static String pluralizeWithShortening(int wordCount, String singularWord, String pluralWord) {
    if(wordCount == 1) {
      return "1 " + singularWord;
    } else {
      if(wordCount < 1000) {
        return String.valueOf(wordCount) + " " + pluralWord;
      } else if(wordCount < 1000000) {
        // Integer division truncates, so 1999 gives "1K" and 1500000 gives "1M".
        return String.valueOf(wordCount / 1000) + "K " + pluralWord;
      } else {
        return String.valueOf(wordCount / 1000000) + "M " + pluralWord;
      }
    }
  }
}
