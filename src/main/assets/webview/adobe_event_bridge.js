// Injected when a page has loaded: forwards its touches to the app. A touch is consumed when it
// starts in an element the page scrolls itself (marked by the DOM walk). Below API 16 the app is
// asked whether it scrolls a move itself; if so the page leaves it alone.
(function () {
    var bridge = window.dpsBridge;
    if (!bridge || bridge.listening) return;
    bridge.listening = true;
    var isApi15 = VALUE_FROM_JAVA__IS_API_15;
    var startX = 0, startY = 0, consumed = false;

    function inScrollable(node) {
        for (; node && node.getAttribute; node = node.parentNode) {
            if (node.getAttribute('data-dps-scrollable')) return true;
        }
        return false;
    }

    document.addEventListener('touchstart', function (e) {
        var t = e.touches[0];
        startX = t.clientX;
        startY = t.clientY;
        consumed = inScrollable(e.target);
        bridge.send('touchstart', startX, startY, 0, 0, consumed);
    }, true);

    document.addEventListener('touchmove', function (e) {
        var t = e.touches[0], dx = t.clientX - startX, dy = t.clientY - startY;
        if (isApi15 && window.DpsWebView && window.DpsWebView.api15CanScroll(t.clientX, t.clientY, dx, dy)) {
            e.preventDefault();
        }
        bridge.send('touchmove', t.clientX, t.clientY, dx, dy, consumed || e.defaultPrevented);
    }, true);

    document.addEventListener('touchend', function (e) {
        var t = e.changedTouches[0];
        bridge.send('touchend', t.clientX, t.clientY, t.clientX - startX, t.clientY - startY, consumed);
    }, true);
})();
