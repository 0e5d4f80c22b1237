// Injected when a page has loaded: what the page would open in a new window goes to the app.
(function () {
    if (!window.DpsWebView || window.dpsNewWindows) return;
    window.dpsNewWindows = true;
    window.open = function (url) {
        window.DpsWebView.openInNewWindow(String(url));
        return null;
    };
    document.addEventListener('click', function (e) {
        for (var node = e.target; node; node = node.parentNode) {
            if (node.tagName === 'A' && node.target === '_blank' && node.href) {
                e.preventDefault();
                window.DpsWebView.openInNewWindow(node.href);
                return;
            }
        }
    }, true);
})();
