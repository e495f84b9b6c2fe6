/* Word catching in the book readers. It runs as a javascript: URL, so it has no line comments, no
   percent signs and ends every statement with a semicolon. A tap on a word marks it and hands it,
   its sentence and the tap point (as fractions of the screen) to window.readBrowserApi;
   window.catchWord.hideResult() removes the mark. */
(function () {
    if (window.catchWord) {
        return;
    }
    var marked = null;
    function hideResult() {
        if (marked && marked.parentNode) {
            var parent = marked.parentNode;
            parent.replaceChild(document.createTextNode(marked.textContent), marked);
            parent.normalize();
        }
        marked = null;
    }
    function isLetter(c) {
        return /[A-Za-z'\-]/.test(c);
    }
    function sentenceOf(text, start, end) {
        while (start > 0 && '.!?'.indexOf(text.charAt(start - 1)) < 0) {
            start--;
        }
        while (end < text.length && '.!?'.indexOf(text.charAt(end)) < 0) {
            end++;
        }
        return text.substring(start, Math.min(text.length, end + 1)).replace(/^\s+|\s+$/g, '');
    }
    document.addEventListener('click', function (e) {
        var api = window.readBrowserApi;
        if (!api || !api.isCanCatchWord()) {
            return;
        }
        hideResult();
        var range = document.caretRangeFromPoint ? document.caretRangeFromPoint(e.clientX, e.clientY) : null;
        var node = range ? range.startContainer : null;
        if (!node || node.nodeType != 3) {
            return;
        }
        var text = node.data;
        var start = range.startOffset;
        var end = start;
        while (start > 0 && isLetter(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length && isLetter(text.charAt(end))) {
            end++;
        }
        if (start == end) {
            return;
        }
        var word = text.substring(start, end);
        var sentence = sentenceOf(text, start, end);
        var wordRange = document.createRange();
        wordRange.setStart(node, start);
        wordRange.setEnd(node, end);
        marked = document.createElement('span');
        marked.style.backgroundColor = 'rgb(245, 194, 107)';
        wordRange.surroundContents(marked);
        api.showTranslate(word, sentence, String(e.clientX / window.innerWidth), String(e.clientY / window.innerHeight));
    }, false);
    window.catchWord = { hideResult: hideResult };
})();
