package unnamed;

/**
 * The WeChat account details that AppPreferences.saveWeChatInfo keeps as JSON; nothing in the app
 * fills one in.
 */
public class WeChatInfo {
}
