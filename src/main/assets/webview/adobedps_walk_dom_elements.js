// Injected when a page has loaded: walks its elements and marks those the page scrolls itself,
// so the event bridge reports touches in them as consumed.
(function () {
    var elements = document.getElementsByTagName('*');
    for (var i = 0; i < elements.length; i++) {
        var el = elements[i], style = window.getComputedStyle(el);
        var scrolls = /(auto|scroll)/.test(style.overflow + style.overflowX + style.overflowY);
        if (scrolls && (el.scrollHeight > el.clientHeight || el.scrollWidth > el.clientWidth)) {
            el.setAttribute('data-dps-scrollable', 'true');
        }
    }
})();
