/*
 * jQuery plug-in for the help search: $(el).highlight(text) wraps every case-insensitive match of
 * text in the element's text nodes into <span class="highlightv5-plugin">; $(el).removeHighlight()
 * puts the plain text back.
 */
(function ($) {
  function mark(node, lower) {
    if (node.nodeType == 3) {
      var at = node.data.toLowerCase().indexOf(lower);
      if (at >= 0) {
        var match = node.splitText(at);
        match.splitText(lower.length);
        var span = document.createElement('span');
        span.className = 'highlightv5-plugin';
        span.appendChild(match.cloneNode(true));
        match.parentNode.replaceChild(span, match);
        return 1;
      }
    } else if (node.nodeType == 1 && node.childNodes && !/(script|style)/i.test(node.tagName)
        && node.className != 'highlightv5-plugin') {
      for (var i = 0; i < node.childNodes.length; i++) {
        i += mark(node.childNodes[i], lower);
      }
    }
    return 0;
  }

  $.fn.highlight = function (text) {
    if (!text || !text.length) {
      return this;
    }
    var lower = text.toLowerCase();
    return this.each(function () { mark(this, lower); });
  };

  $.fn.removeHighlight = function () {
    return this.find('span.highlightv5-plugin').each(function () {
      var parent = this.parentNode;
      parent.replaceChild(this.firstChild, this);
      parent.normalize();
    }).end();
  };
})(jQuery);
