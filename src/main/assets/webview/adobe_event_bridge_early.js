// Injected when a page starts loading: the one place that sends touch events to the app
// (window.DpsWebView is the view's DpsWebViewJavascriptInterface).
(function () {
    if (window.dpsBridge) return;
    window.dpsBridge = {
        send: function (type, x, y, dx, dy, consumed) {
            if (window.DpsWebView) window.DpsWebView.jsEvent(type, x, y, dx, dy, consumed);
        }
    };
})();
