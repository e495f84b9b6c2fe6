// A tap on a word looks it up; a long press on a line opens a note on it. The player is told the
// ids of the lines, for their note counts.
(function () {
    if (window.catchWordLoaded) return;
    window.catchWordLoaded = true;

    function wordAt(x, y) {
        var r = document.caretRangeFromPoint && document.caretRangeFromPoint(x, y);
        if (!r || r.startContainer.nodeType != 3) return null;
        var s = r.startContainer.data, a = r.startOffset, b = r.startOffset;
        while (a > 0 && /[A-Za-z'-]/.test(s.charAt(a - 1))) a--;
        while (b < s.length && /[A-Za-z'-]/.test(s.charAt(b))) b++;
        return a < b ? s.substring(a, b) : null;
    }

    document.addEventListener('click', function (e) {
        var word = wordAt(e.clientX, e.clientY);
        if (word) readBrowserApi.showTranslate(word, String(e.pageX), String(e.pageY));
    }, false);

    var lines = document.querySelectorAll('.line'), ids = [];
    for (var i = 0; i < lines.length; i++) {
        ids.push(lines[i].id);
        (function (line) {
            var timer = null;
            line.addEventListener('touchstart', function () {
                timer = setTimeout(function () {
                    readBrowserApi.showNote(line.id, line.querySelector('.text').textContent);
                }, 600);
            }, false);
            line.addEventListener('touchend', function () {
                clearTimeout(timer);
            }, false);
        })(lines[i]);
    }
    readBrowserApi.showNoteInfo(ids.join(','));
})();
