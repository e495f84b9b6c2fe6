// Reading page: a tap on a word looks it up (where, as fractions of the screen); a long press on a
// paragraph opens a note on it (its id is the md5 of its text), and each paragraph shows its notes.
(function () {
    if (window.readCatchWordLoaded) return;
    window.readCatchWordLoaded = true;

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
        if (word) readBrowserApi.showTranslate(word, String(e.clientX / window.innerWidth), String(e.clientY / window.innerHeight));
    }, false);

    var paras = document.querySelectorAll('p'), ids = [];
    for (var i = 0; i < paras.length; i++) {
        paras[i].id = readBrowserApi.md5(paras[i].textContent);
        ids.push(paras[i].id);
        (function (p) {
            var timer = null;
            p.addEventListener('touchstart', function () {
                timer = setTimeout(function () {
                    readBrowserApi.showNote(p.textContent, p.id);
                }, 600);
            }, false);
            p.addEventListener('touchend', function () {
                clearTimeout(timer);
            }, false);
        })(paras[i]);
    }

    window.readerController = window.readerController || {};
    // stats: note count by paragraph id
    window.readerController.addCommentStat = function (stats) {
        for (var id in stats) {
            var p = document.getElementById(id);
            if (p && stats[id] > 0) {
                var mark = document.createElement('span');
                mark.style.color = '#2e7d32';
                mark.textContent = ' [' + stats[id] + ']';
                p.appendChild(mark);
            }
        }
    };
    readBrowserApi.showNoteInfo(ids.join(','));
})();
