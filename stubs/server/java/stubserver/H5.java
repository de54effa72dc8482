package stubserver;

/**
 * Builds the plain HTML pages that the app opens in its WebViews. Links into the app go through
 * the bridge that the WebView exposes as window.ArticleJSOCModel (see {@link #bridge}).
 */
public final class H5 {
    private H5() {
    }

    /** A whole page with the given title and body HTML. */
    public static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:18px}"
                + ".item{border-bottom:1px solid #ddd;padding:8px 0}.meta{color:#999;font-size:12px}"
                + "img{max-width:100%}.empty{color:#999;text-align:center;padding:24px}"
                + "</style></head><body>" + body + "</body></html>";
    }

    /** Text as HTML. */
    public static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A link that calls window.ArticleJSOCModel.fn(arg) in the app (arg null = no argument). */
    public static String bridge(String fn, String arg, String textHtml) {
        String call = "window.ArticleJSOCModel." + fn + "(" + (arg == null ? "" : "'" + esc(arg) + "'") + ")";
        return "<a href=\"javascript:void(0)\" onclick=\"" + call + "\">" + textHtml + "</a>";
    }

    /** One list row: a heading line, the text, and a grey meta line. */
    public static String item(String headHtml, String text, String meta) {
        return "<div class=\"item\"><div>" + headHtml + "</div><div>" + esc(text) + "</div><div class=\"meta\">"
                + esc(meta) + "</div></div>";
    }

    /** A grey "nothing here" line. */
    public static String empty(String text) {
        return "<div class=\"empty\">" + esc(text) + "</div>";
    }
}
