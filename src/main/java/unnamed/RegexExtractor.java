package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class RegexExtractor {
  private final Pattern pattern;

  public RegexExtractor() {
    Pattern compiledPattern;
    try {
      // The pattern is compiled once from config. Invalid syntax leaves it null, and extract then
      // always returns null.
      compiledPattern = Pattern.compile((String) ConfigManager.getInstance().get(ConfigKeys.EXTRACTION_PATTERN));
    } catch (PatternSyntaxException ex) {
      compiledPattern = null;
    }
    this.pattern = compiledPattern;
  }

  /**
   * Returns the first match of the configured pattern in {@code responseBody}.
   *
   * @param responseBody the text to search
   * @return the first match, or {@code null} if there is no pattern, no input or no match
   */
  public final String extract(String responseBody) {
    if (this.pattern == null || responseBody == null) {
      return null;
    }
    Matcher matcher = this.pattern.matcher(responseBody);
    if (matcher.find()) {
      // Only the whole first match is returned, never a capture group or any later match.
      return matcher.group();
    }
    return null;
  }
}
