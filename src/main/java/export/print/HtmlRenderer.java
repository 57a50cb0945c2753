/*
 * Turns a small markdown-like text into a standalone printable HTML page with inline print CSS. It
 * reads the text line by line and supports headings, bullet and numbered lists, and plain
 * paragraphs. It also recognises fixed label lines, which it keeps on the same page as the value
 * that follows them. A few flags carry state from one line to the next: the open list, whether the
 * last block was a label, and the count of pending blank lines. All source text passes through
 * appendEscaped before it enters the markup.
 */
package export.print;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HtmlRenderer {
  /**
   * The pattern needs one to six hashes followed by whitespace, so "####### x" or "#x" falls
   * through to a paragraph.
   */
  public static final Pattern HEADING_PATTERN =
      Pattern.compile("^(#{1,6})[ \\t]+(.+)$");

  public static final Pattern BULLET_PATTERN =
      Pattern.compile("^[-*+][ \\t]+(.+)$");

  public static final Pattern NUMBERED_PATTERN =
      Pattern.compile("^([0-9]{1,3})\\.[ \\t]+(.+)$");

  /**
   * A bare value of one to three digits, such as "30", as used after a target-seconds label.
   */
  public static final Pattern NUMBER_PATTERN =
      Pattern.compile("^[0-9]{1,3}$");
  public static String toHtml(String markdown) {
    // Converts CRLF and lone CR to LF before splitting. The -1 limit keeps trailing empty lines,
    // which only raise blankCount.
    String normalized = markdown.replace("\r\n", "\n").replace('\r', '\n');
    String[] lines = normalized.split("\n", -1);
    StringBuilder html = new StringBuilder(markdown.length() + 1024);
    html.append("<!doctype html><html><head><meta charset='utf-8'>")
        .append("<style>")
        .append("@page{margin:14mm 13mm}html,body{margin:0;padding:0;background:#fff;color:#111}")
        .append("body{font-family:sans-serif;font-size:11pt;line-height:1.55;overflow-wrap:anywhere}")
        .append("h1,h2,h3,h4,h5,h6{line-height:1.3;margin:12pt 0 5pt;break-after:avoid-page;page-break-after:avoid}")
        .append("h1{font-size:17pt}h2{font-size:15pt}h3{font-size:13pt}")
        .append("p{margin:0 0 6pt;orphans:2;widows:2;white-space:pre-wrap}")
        .append("ul,ol{margin:0 0 7pt;padding-left:1.5em}li{margin:0 0 3pt;white-space:pre-wrap}")
        .append("li.short{break-inside:avoid-page;page-break-inside:avoid}")
        .append(".field-intro,.field-pair{break-inside:avoid-page;page-break-inside:avoid;margin:8pt 0 5pt}")
        .append(".field-intro{break-after:avoid-page;page-break-after:avoid}")
        .append(".field-intro div,.field-pair div{margin:0 0 3pt}")
        .append(".numbered-field-label,.field-label,.short-value{break-after:avoid-page;page-break-after:avoid;margin-bottom:3pt}")
        .append(".numbered-field-label{margin-top:8pt}.paragraph-gap.one{height:5pt}.paragraph-gap.two{height:9pt}")
        .append("</style></head><body><main>");

    // Holds "" when no list is open, otherwise "ul" or "ol". Every non-list block closes an open
    // list first.
    String openList = "";
    boolean previousWasFieldLabel = false;
    boolean anyRenderedBlock = false;
    boolean previousRenderedLabel = false;
    int blankCount = 0;
    for (int index = 0; index < lines.length; index++) {
      String line = lines[index];
      if (line.trim().isEmpty()) {
        if (!openList.isEmpty()) {
          html.append("</").append(openList).append('>');
          openList = "";
        }
        // Caps the count at 2, so three or more blank lines produce the same "two" gap as two
        // blank lines.
        blankCount = Math.min(2, blankCount + 1);
        continue;
      }
      boolean skipWholeLine = false;
      // A gap is emitted only when something has already been rendered and the previous block was
      // not a heading or label. This keeps a label directly against its value.
      if (blankCount > 0 && anyRenderedBlock && !previousRenderedLabel) {
        html.append("<div class='paragraph-gap ").append(blankCount == 1 ? "one" : "two")
            .append("' aria-hidden='true'></div>");
      }

      Matcher heading = HEADING_PATTERN.matcher(line);
      Matcher bullet = BULLET_PATTERN.matcher(line);
      Matcher numbered = NUMBERED_PATTERN.matcher(line);

      if (heading.matches()) {
        if (!openList.isEmpty()) {
          html.append("</").append(openList).append('>');
          openList = "";
        }
        int level = heading.group(1).length();
        html.append("<h").append(level).append('>');
        appendEscaped(html, heading.group(2));
        html.append("</h").append(level).append('>');
        previousWasFieldLabel = false;
        previousRenderedLabel = true;
        anyRenderedBlock = true;
        blankCount = 0;
      } else if (numbered.matches() && numbered.group(2).equals("目标秒数")) {
        int valueIndex = nextNonBlank(lines, index + 1);
        int labelIndex = valueIndex < 0 ? -1 : nextNonBlank(lines, valueIndex + 1);
        // The value and label lines are compared untrimmed, so " 30" or "正文 " fails the check and
        // falls through to the field-label handling below.
        if (valueIndex >= 0 && labelIndex >= 0 && NUMBER_PATTERN.matcher(lines[valueIndex]).matches()
            && lines[labelIndex].equals("正文")) {
          if (!openList.isEmpty()) {
            html.append("</").append(openList).append('>');
            openList = "";
          }
          html.append("<section class='field-intro'><div>");
          appendEscaped(html, numbered.group(1) + ". " + numbered.group(2));
          html.append("</div><div>");
          appendEscaped(html, lines[valueIndex]);
          html.append("</div><div>").append("正文").append("</div></section>");
          blankCount = 0;
          previousWasFieldLabel = false;
          previousRenderedLabel = true;
          anyRenderedBlock = true;
          index = labelIndex;
          continue;
        }
      }
      // numbered field labels, including a target-seconds label not followed by its value and body label
      if (numbered.matches() && isFieldLabel(numbered.group(2))) {
        if (!openList.isEmpty()) {
          html.append("</").append(openList).append('>');
          openList = "";
        }
        int valueIndex = nextNonBlank(lines, index + 1);
        if (valueIndex >= 0) {
          String value = lines[valueIndex];
          // A numbered label absorbs the next non-blank line as its value only when that line is
          // at most 80 characters and is not a heading, bullet or numbered item. Otherwise the
          // label stands alone and the next line is handled on its own.
          if (!value.trim().isEmpty() && value.length() <= 80
              && !HEADING_PATTERN.matcher(value).matches()
              && !BULLET_PATTERN.matcher(value).matches()
              && !NUMBERED_PATTERN.matcher(value).matches()) {
            html.append("<section class='field-pair'><div>");
            appendEscaped(html, numbered.group(1) + ". " + numbered.group(2));
            html.append("</div><div>");
            appendEscaped(html, value);
            html.append("</div></section>");
            previousRenderedLabel = false;
            previousWasFieldLabel = false;
            anyRenderedBlock = true;
            // Blank lines between the label and its value are skipped along with the value.
            index = valueIndex;
            skipWholeLine = true;
          } else {
            html.append("<div class='numbered-field-label'>");
            appendEscaped(html, numbered.group(1) + ". " + numbered.group(2));
            html.append("</div>");
            previousWasFieldLabel = false;
            previousRenderedLabel = true;
            anyRenderedBlock = true;
            skipWholeLine = true;
          }
        } else {
          html.append("<div class='numbered-field-label'>");
          appendEscaped(html, numbered.group(1) + ". " + numbered.group(2));
          html.append("</div>");
          previousWasFieldLabel = false;
          previousRenderedLabel = true;
          anyRenderedBlock = true;
          skipWholeLine = true;
        }
        blankCount = 0;
        if (skipWholeLine) continue;
      }

      // Headings were already written above, so this excludes them from list and paragraph
      // handling.
      if(!heading.matches() && !(numbered.matches() && numbered.group(2).equals("目标秒数"))){
        if (bullet.matches() || numbered.matches()) {
          // A change between bullet and numbered items closes the old list and opens the other
          // type.
          String targetList = bullet.matches() ? "ul" : "ol";
          if (!openList.equals(targetList)) {
            if (!openList.isEmpty()) html.append("</").append(openList).append('>');
            html.append('<').append(targetList).append('>');
            openList = targetList;
          }
          String itemText = bullet.matches() ? bullet.group(1) : numbered.group(2);
          html.append("<li");
          // The value attribute keeps the source number, so "7. x" shows as item 7 even when it is
          // the first item in the list.
          if (numbered.matches()) html.append(" value='").append(numbered.group(1)).append('\'');
          // Items of at most 80 characters get the "short" class, which the CSS keeps from
          // breaking across pages.
          if (itemText.length() <= 80) html.append(" class='short'");
          html.append('>');
          appendEscaped(html, itemText);
          html.append("</li>");
          previousWasFieldLabel = isFieldLabel(itemText);
          previousRenderedLabel = previousWasFieldLabel;
          anyRenderedBlock = true;
          blankCount = 0;
        } else {
          if (!openList.isEmpty()) {
            html.append("</").append(openList).append('>');
            openList = "";
          }
          // The whole untrimmed line must equal a label. shortValue marks a one-to-three-digit
          // line directly after a label, such as "30" after "类型".
          boolean fieldLabel = isFieldLabel(line);
          boolean shortValue = previousWasFieldLabel && NUMBER_PATTERN.matcher(line).matches();
          html.append(fieldLabel ? "<p class='field-label'>" :
              shortValue ? "<p class='short-value'>" : "<p>");
          appendEscaped(html, line);
          html.append("</p>");
          previousRenderedLabel = fieldLabel || shortValue;
          previousWasFieldLabel = previousRenderedLabel;
          anyRenderedBlock = true;
          blankCount = 0;
        }
      }
    }
    // Closes any list still open when the input ends.
    if (!openList.isEmpty()) html.append("</").append(openList).append('>');
    return html.append("</main></body></html>").toString();
  }

  /**
   * Returns the index of the first line at or after start that has non-whitespace content, or -1
   * if there is none.
   */
  public static int nextNonBlank(String[] lines, int start) {
    for (int index = start; index < lines.length; index++) {
      if (!lines[index].trim().isEmpty()) return index;
    }
    return -1;
  }

  /**
   * Exact, case-sensitive match against a fixed set of eleven labels.
   */
  public static boolean isFieldLabel(String line) {
    return line.equals("正文") || line.equals("目标秒数") || line.equals("类型")
        || line.equals("标题") || line.equals("开头") || line.equals("目标人群")
        || line.equals("内容要点") || line.equals("优先级") || line.equals("理由")
        || line.equals("分类数量") || line.equals("待核对");
  }

  /**
   * Escapes the five HTML-special characters so text is safe in element content and quoted
   * attributes. All other characters are copied unchanged.
   */
  public static void appendEscaped(StringBuilder out, String text) {
    for (int index = 0; index < text.length(); index++) {
      char ch = text.charAt(index);
      switch (ch) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(ch);
      }
    }
  }

}
