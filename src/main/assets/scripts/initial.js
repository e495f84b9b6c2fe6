// Player page set-up: tells the player the start time of every line (<p class="line" id=".."
// data-time="mm:ss"><span class="time">mm:ss</span> <span class="text">..</span></p>) and lets it mark the line being played.
(function () {
    if (window.readerController) return;
    var current = null;
    window.readerController = {
        selectLine: function (id) {
            if (current) current.className = current.className.replace(' selected', '');
            current = document.getElementById(id);
            if (current) {
                current.className += ' selected';
                current.scrollIntoView(false);
            }
        }
    };
    var style = document.createElement('style');
    style.innerHTML = '.line.selected{background:#fff3c4}.line .time{color:#2e7d32}';
    document.getElementsByTagName('head')[0].appendChild(style);
    var lines = document.querySelectorAll('.line');
    for (var i = 0; i < lines.length; i++) {
        readBrowserApi.addLine(lines[i].id, lines[i].getAttribute('data-time'));
    }
})();
