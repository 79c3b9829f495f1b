package goko.app.restcontent;

/**
 * Answer of a suggestion: success is true when the suggestion was new.
 */
public class ContentSuggestion extends ContentInfo {
}
