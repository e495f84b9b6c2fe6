// A tap on the time of a line plays from that line.
(function () {
    if (window.playLoaded) return;
    window.playLoaded = true;
    var marks = document.querySelectorAll('.line .time');
    for (var i = 0; i < marks.length; i++) {
        marks[i].addEventListener('click', function (e) {
            e.stopPropagation();
            var line = this.parentNode;
            readBrowserApi.play(line.id, line.getAttribute('data-time'));
        }, false);
    }
})();
