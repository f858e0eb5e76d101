/*
 * Steps through the search hits of the help page: findOccurences(className) collects the elements
 * with that class and shows the first; findNext() and findPrevious() move to the next or previous
 * one, wrapping around.
 */
var occurences = [];
var currentOccurence = -1;

function showOccurence(index) {
  if (occurences.length == 0) {
    return;
  }
  if (currentOccurence >= 0) {
    occurences[currentOccurence].classList.remove('current-occurence');
  }
  currentOccurence = (index + occurences.length) % occurences.length;
  occurences[currentOccurence].classList.add('current-occurence');
  occurences[currentOccurence].scrollIntoView({ block: 'center' });
}

function findOccurences(className) {
  occurences = Array.prototype.slice.call(document.getElementsByClassName(className));
  currentOccurence = -1;
  showOccurence(0);
  return occurences.length;
}

function findNext() {
  showOccurence(currentOccurence + 1);
}

function findPrevious() {
  showOccurence(currentOccurence - 1);
}
