/*
 * Pads and aligns text into fixed-width receipt rows of row_length characters using spaces. Each
 * instance method first checks whether its words fit. If they do, it spreads the free spaces
 * around or between them; if not, it returns the words unchanged or joined by single spaces, so
 * overlong rows are never cut. Static helpers supply padding strings, whitespace-based word
 * splitting and the joining of stray percent signs to neighbouring terms.
 */
package si.valrinia.POS_local.order_formatting_serialization;

import java.util.ArrayList;

public class RowFormatter
{
    public int row_length;

    public RowFormatter(int row_length)
    {
        this.row_length = row_length;
    }

    public String FitStringToNChars(String line)
    {
        if (line.length() > row_length)
            return line;

        // Odd slack puts the extra space after the text: row 32 and an 11-character line give 10
        // spaces before and 11 after.
        int before = (row_length - line.length()) / 2;
        int after = row_length - line.length() - before;

        return whitespace(before) + line + whitespace(after);
    }

    public String Fit2StringToNChars(String word1, String word2)
    {
        if (word1.length() + word2.length() > row_length)
            return word1 + " " + word2;

        // Slack is split into three, with the remainder in the middle: row 32 and two 5-character
        // words leave 22, giving 7, 8 and 7 spaces. When the words exactly fill the row, no space
        // separates them.
        int length = (row_length - word1.length() - word2.length()) / 3;
        int middleLength = row_length - word1.length() - word2.length() - 2 * length;

        return whitespace(length) + word1 + whitespace(middleLength) + word2 + whitespace(length);
    }

    public String Fit2StringsToNCharsSpaceAround(String word1, String word2)
    {
        if (word1.length() + word2.length() > row_length)
            return word1 + " " + word2;

        // All slack sits between the words, so word1 is left-aligned and word2 right-aligned.
        int length = (row_length - word1.length() - word2.length());

        return word1 + whitespace(length) + word2;
    }

    public String Fit3StringsToNCharsSpaceAround(String word1, String word2, String word3)
    {
        // The +2 guarantees at least one space in each of the two gaps.
        if (word1.length() + word2.length() + word3.length() +2 > row_length)
            return word1 + " " + word2 + " " + word3 ;

        int length = (row_length - word1.length() - word2.length() - word3.length()) ;
        // Row 32 with words of 10, 5 and 6 leaves 11 spaces: 5 before word2 and 6 before word3.
        int length1 = length/ 2;
        int length2 = length-length1;

        return word1 + whitespace(length1) + word2 + whitespace(length2) + word3;
    }

    public String centerString(String line)
    {
        if (line.length() > row_length)
            return line;

        int before = (row_length - line.length()) / 2;
        int after = row_length - line.length() - before;

        return whitespace(before) + line + whitespace(after);
    }

    public String rightAlignString(String line)
    {
        if (line.length() > row_length)
            return line;

        // Row 32 and a 20-character line give 12 leading spaces.
        int before = (row_length - line.length());

        return whitespace(before) + line;
    }

    public String Fit4StringsToNCharsSpaceAround(String word1, String word2, String word3, String word4)
    {
        // The +3 guarantees at least one space in each of the three gaps.
        if (word1.length() + word2.length() + word3.length()+ word4.length()+3 > row_length)
            return word1 + " " + word2 + " " + word3 + " " + word4;

        int length = (row_length - word1.length() - word2.length() - word3.length()-word4.length());
        // The first gap takes a third of the slack and the rest is halved: row 32 with four
        // 4-character words leaves 16, giving gaps of 5, 5 and 6.
        int length1 = length/ 3;
        int length2 = length-length1;
        int length3 = length2 / 2;
        int length4 = length2-length3;

        return word1 + whitespace(length1) + word2 + whitespace(length3) + word3 +whitespace(length4)+word4;
    }



    // Returns the line unchanged; the helpers below only check whether it has one, two or three words
    public String FitLessThan4WordsToNChars(String line)
    {
        if (line.length() > row_length)
            return line;
        if (FitOneWordToNChars(line))
            return line;

        if (FitTwoWordsToNChars(line))
            return line;

        FirThreeWordsToNChars(line);
        return line;
    }

    private boolean FitOneWordToNChars(String line)
    {
        String[] terms = getWordsFromLine(line);
        terms = concatenatePercentSignToPreviousOrNextTerm(terms);
        if(terms.length != 1) return false;

        int before1 = (row_length - terms[0].length())/ 2;
        int after1 = row_length - before1 - terms[0].length();

        line =
                whitespace(before1) + terms[0] + whitespace(after1);
        return true;
    }

    private boolean FitTwoWordsToNChars(String line)
    {
        String[] terms = getWordsFromLine(line);
        terms = concatenatePercentSignToPreviousOrNextTerm(terms);
        if(terms.length != 2) return false;


        int length = row_length - terms[0].length() - terms[1].length();

        if(length < 0) return false;

        line = terms[0] + whitespace(length) + terms[1];
        return true;
    }

    private boolean FirThreeWordsToNChars(String line)
    {
        String[] terms = getWordsFromLine(line);
        terms = concatenatePercentSignToPreviousOrNextTerm(terms);
        if(terms.length != 3) return false;


        int length = row_length - terms[0].length() - terms[1].length()- terms[2].length();

        line = terms[0] + whitespace(length / 2) + terms[1] + whitespace((length / 2) + (length % 2 != 0 ? 1 : 0)) + terms[2];
        return true;
    }

    ////////STATIC METHODS

    public static String FitTwoWordsToNChars(String word1, String word2, int row_length)
    {
        // Negative slack falls back to a single space. Otherwise word1 is left-aligned and word2
        // right-aligned: words of 10 and 15 in a row of 32 get 7 spaces between them.
        int length = row_length - word1.length() - word2.length();

        if(length < 0)
            return word1 + " " + word2;

        return word1 + whitespace(length) + word2;
    }


    /**
     * Merges a standalone % into the previous term, or into the next one when it comes first: [20,
     * %, DDV] becomes [20%, DDV], and [%, 5] becomes [%5]. A lone % with no other term is dropped,
     * giving an empty array.
     */
    public static String[] concatenatePercentSignToPreviousOrNextTerm(String[] terms)
    {
        ArrayList<String> newTerms = new ArrayList<>();
        String pre = "";
        for (int i = 0; i < terms.length; i++)
        {
            if ("%".equals(terms[i]))
            {
                if (newTerms.size() > 0)
                    newTerms.set(newTerms.size() - 1, newTerms.get(newTerms.size() - 1) + "%");
                else
                    pre = "%";
            }
            else
            {
                newTerms.add(pre + terms[i]);
                pre = "";
            }
        }

        String[] newTermsArray = new String[newTerms.size()];
        for (int i = 0; i < newTerms.size(); i++)
            newTermsArray[i] = newTerms.get(i);
        return newTermsArray;
    }

    public static String whitespace(int length)
    {
        // Zero or negative length yields an empty string; hr behaves the same way with dashes.
        String whitespace = "";

        for (int i = 0; i < length; i++)
            whitespace += " ";

        return whitespace;
    }

    public static String hr(int length)
    {
        String hr = "";

        for (int i = 0; i < length; i++)
            hr += "-";

        return hr;
    }

    public static String[] getWordsFromLine(String line)
    {
        // Splits on runs of whitespace, so several spaces or tabs count as one separator.
        String[] terms = line.split("\\s+");

        ArrayList<String> newTerms = new ArrayList<>();
        for (String term : terms)
            if (term != null && term != " " && term != "\t" && term != "\n")
                newTerms.add(term);

        String[] newTermsArray = new String[newTerms.size()];
        for (int i = 0; i < newTerms.size(); i++)
            newTermsArray[i] = newTerms.get(i);
        return newTermsArray;
    }
}
