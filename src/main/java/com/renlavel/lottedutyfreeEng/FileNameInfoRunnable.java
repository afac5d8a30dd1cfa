/*
 * Runnable that passes a file name to the page's getFileNameInfo JavaScript function. The name is
 * escaped first so that it stays inside the single-quoted literal.
 */
package com.renlavel.lottedutyfreeEng;

class FileNameInfoRunnable implements Runnable {

    final WebViewActivity activity;
    final String fileName;

    FileNameInfoRunnable(WebViewActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:getFileNameInfo('" + toJsStringContent(fileName) + "')");
    }

    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == ':' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
