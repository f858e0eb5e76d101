/* Launcher page: lists the tools and calls the Java callbacks LauncherPart registers on window. */
(function () {
'use strict';

var QR_PART = 'com.zalrilio.tb.qrreader.partdescriptor.qrreader';
var HELP_PART = 'com.zalrilio.tb.help.partdescriptor.View';
var TAC_URL = 'https://www.belvozo.com/tac';
var apps = {};          // metadata.id -> IsdtAppMetadataPojo
var blocks = {};        // metadata.id -> element showing it
var showAll = false;
var defaultSite = '';
var lastStarted = null;

window.responseval = '';
/* localStorage, or a page-lifetime object where the page's origin has none */
var store = (function () { try { localStorage.getItem('x'); return localStorage; } catch (e) { return {}; } }());
window.action = '';

function $(id) { return document.getElementById(id); }
function el(tag, cls, text) {
  var e = document.createElement(tag);
  if (cls) { e.className = cls; }
  if (text !== undefined) { e.textContent = text; }
  return e;
}
function isTrue(v) { return v === true || String(v) === 'true'; }
function call(name) {
  var f = window[name];
  if (typeof f !== 'function') { myMessage('Not available: ' + name); return null; }
  try { return f.apply(window, Array.prototype.slice.call(arguments, 1)); }
  catch (e) { myMessage(name + ': ' + e); return null; }
}
function later(fn) { setTimeout(fn, 0); }
function token() {
  try { return JSON.parse(store.loginData).token || ''; } catch (e) { return ''; }
}
function myToolsActive() { return $('MyAppsID').className.indexOf('Active') >= 0; }
function loading(on) { $('DeneonWaitingBar').className = on ? 'loading' : ''; }

/* ---------- dialogs (jQuery UI like markup, the automation looks for it) ---------- */
function dialog(kind, title, content, buttons) {
  var d = el('div', 'ui-dialog ' + kind);
  var bar = el('div', 'ui-dialog-titlebar');
  bar.appendChild(el('span', 'ui-dialog-title', title));
  d.appendChild(bar);
  var c = el('div', 'ui-dialog-content');
  if (typeof content === 'string') { c.textContent = content; } else { c.appendChild(content); }
  d.appendChild(c);
  var pane = el('div', 'ui-dialog-buttonpane');
  var set = el('div', 'ui-dialog-buttonset');
  (buttons || [{ text: 'OK' }]).forEach(function (b) {
    var btn = el('button', 'ui-button ui-corner-all ui-widget', b.text);
    btn.onclick = function () { d.parentNode.removeChild(d); if (b.fn) { b.fn(); } };
    set.appendChild(btn);
  });
  pane.appendChild(set);
  d.appendChild(pane);
  document.body.appendChild(d);
  return d;
}

window.myMessage = function (text) {
  var t = $('toast');
  t.textContent = text;
  t.style.display = 'block';
  clearTimeout(t.timer);
  t.timer = setTimeout(function () { t.style.display = 'none'; }, 3000);
};

window.alertUser = function (title, message) { dialog('alert-dialog', title, message); };

window.networkErrorDialog = function () {
  var old = $('NetworkErrorDialog');
  if (old) { old.parentNode.removeChild(old); }
  var c = el('div');
  c.appendChild(el('p', null, 'The update site could not be reached. Please check your network and proxy settings.'));
  var sup = el('a', null, 'Contact support');
  sup.href = '#support';
  sup.onclick = function (e) { e.preventDefault(); contact(); };
  var tac = el('a', null, 'Technical assistance');
  tac.href = TAC_URL;
  tac.onclick = function (e) { e.preventDefault(); call('run', TAC_URL); };
  var cpy = el('button', 'cpy-updatesite', 'Copy update site');
  cpy.onclick = function () { copyText($('USInputField').value); };
  c.appendChild(sup); c.appendChild(document.createTextNode(' ')); c.appendChild(tac); c.appendChild(cpy);
  dialog('network-dialog', 'Network error', c).id = 'NetworkErrorDialog';
  loading(false);
};

function copyText(text) {
  var ta = el('textarea');
  ta.value = text;
  document.body.appendChild(ta);
  ta.select();
  try { document.execCommand('copy'); } catch (e) { /* nothing to copy to */ }
  document.body.removeChild(ta);
}

/* The launcher self-update asks here; UpdateJob polls window.responseval / window.action. */
window.updatepopupDialog = function (message) {
  if (message.indexOf('Nothing') === 0) { dialog('alert-dialog', 'Launcher update', message); return; }
  dialog('update-dialog', 'Launcher update', message, [
    { text: 'Yes', fn: function () { window.responseval = 'Yes'; } },
    { text: 'No', fn: function () { window.responseval = 'No'; } }]);
};
window.acceptDialog = function (releaseNotes, message) {
  var c = el('div');
  c.appendChild(el('pre', 'releaseNotes', releaseNotes));
  c.appendChild(el('p', null, message));
  dialog('accept-dialog', 'License agreement', c, [
    { text: 'I Agree', fn: function () { window.action = 'Yes'; } },
    { text: 'No', fn: function () { window.action = 'No'; } }]);
};
window.privacyPolicyDialog = function (message) {
  var b = document.querySelector('.cookie-banner');
  b.querySelector('p').textContent = message;
  b.style.display = 'block';
};

/* ---------- tool lists ---------- */
function sameTool(a, b) { return a.versionedId === b.versionedId; }

window.jsonLoaded = function (json) {
  var list = typeof json === 'string' ? JSON.parse(json) : json;
  apps = {}; blocks = {};
  list.forEach(function (m) { if (m.id) { apps[m.id] = m; } });
  if (myToolsActive()) { renderMyTools(list); } else { renderAllTools(list); }
  loading(false);
  filter();
};

window.compareTimeStampReturnData = function (json, timeStamp) {
  store.lastUpdate = String(timeStamp);
  $('LastUpdated').textContent = 'Last updated: ' + formatStamp(String(timeStamp));
  window.jsonLoaded(json);
};

/* Pushed every few minutes with the update site's last update time. */
window.compareTimeStamp = function (timeStamp) {
  var t = String(timeStamp);
  $('LastUpdated').textContent = 'Last updated: ' + formatStamp(t);
  if (store.lastUpdate && store.lastUpdate !== t && !myToolsActive()) {
    loading(true);
    call('getAvailableApps', true, token());
  }
  store.lastUpdate = t;
};

function formatStamp(t) {
  return t.length >= 12 ? t.substr(0, 4) + '-' + t.substr(4, 2) + '-' + t.substr(6, 2) + ' ' + t.substr(8, 2) + ':' + t.substr(10, 2) : t;
}

function icon(path, installed) {
  var img = el('img', 'AppIcon');
  img.alt = '';
  img.onerror = function () { img.onerror = null; img.style.visibility = 'hidden'; };
  if (path) { img.src = path + (installed ? '/Icon_Installed.png' : '/Icon_NotInstalled.png'); }
  return img;
}

function tagsElement(cls, tags) {
  var t = el('div', cls, 'Tags: ');
  tags = tags || 'No Tags';
  if (tags.length > 40) {
    t.appendChild(document.createTextNode(tags.substr(0, 40)));
    var more = el('span', 'TagsSeeMore', ' ...');
    more.title = tags;
    t.appendChild(more);
  } else {
    t.appendChild(document.createTextNode(tags));
  }
  return t;
}

function link(cls, text, path, fn) {
  var box = el('div', cls);
  if (path && path !== 'NA') {
    var a = el('a', 'licenseLink', text);
    a.href = '#';
    a.title = path;
    a.onclick = function (e) { e.preventDefault(); fn(path); };
    box.appendChild(a);
  }
  return box;
}

function button(cls, text, fn) {
  var b = el('button', cls, text);
  b.onclick = fn;
  return b;
}

function details(m) {
  var d = el('div', 'DeneonAppDetails');
  d.style.display = 'none';
  if (m.licenseNeeded) { d.appendChild(el('div', 'DeneonLicenseText', 'License: ' + (m.licenseInformation || 'none'))); }
  d.appendChild(link('DeneonLicenseInfo', 'License', m.appLicenceFolderPath, function (p) { call('openLicenseFolder', p); }));
  d.appendChild(link('DeneonReleaseInfo', 'Release notes', m.appReleaseFolderPath, function (p) { call('run', p); }));
  return d;
}

function installedButtons(box, m, launchCls, uninstallCls) {
  box.appendChild(button(launchCls, 'Start', function (e) { startTool(m, e.target); }));
  var upd = button('DeneonAppResultElementFunctionButton DeneonUpdateApp', 'Update', function () {
    call('updateApp', m.versionedId, m.version);
  });
  upd.style.display = m.updateAvailable ? 'block' : 'none';
  box.appendChild(upd);
  box.appendChild(button(uninstallCls, 'Uninstall', function () { confirmUninstall(m); }));
}

function renderMyTools(list) {
  var root = $('MyToolsList');
  root.innerHTML = '';
  list.filter(function (m) { return m.isInstalled; }).forEach(function (m) {
    var t = el('div', 'DeneonTilesApplicationElement');
    t.id = m.id;
    t.appendChild(icon(m.appImagePath, true));
    t.appendChild(el('div', 'TilesApplicationTitle', m.title));
    t.appendChild(el('div', 'DeneonTilesApplicationVersion', 'Version: ' + m.version));
    t.appendChild(tagsElement('DeneonTilesApplicationTags', m.appTag));
    installedButtons(t, m, 'DeneonAppResultElementFunctionButton DeneonLaunchApp', 'DeneonAppResultElementFunctionButton DeneonUnInstallApp');
    t.appendChild(button('DeneonAppResultElementFunctionButton DeneonDetailsApp', 'Details', toggleDetails));
    t.appendChild(details(m));
    root.appendChild(t);
    blocks[m.id] = t;
  });
  $('NoTools').style.display = root.children.length ? 'none' : 'block';
}

function renderAllTools(list) {
  var root = $('AllToolsList');
  root.innerHTML = '';
  var groups = [];
  list.forEach(function (m) {
    var g = groups.filter(function (x) { return sameTool(x[0], m); })[0];
    if (g) { g.push(m); } else { groups.push([m]); }
  });
  groups.forEach(function (g) {
    var installed = g.filter(function (m) { return m.isInstalled; })[0];
    var shown = showAll ? g : [installed || g[0]];
    var m = shown[0];
    var b = el('div', 'DeneonAppResultElement');
    b.id = m.id;
    b.appendChild(icon(m.appImagePath, m.isInstalled));
    b.appendChild(el('div', 'ListViewAppTitle', m.title));
    b.appendChild(el('div', 'ListViewDescriptionText', m.description));
    var v = el('div', 'DeneonAppResultElementSummaryElement DeneonAppResultElementSummaryElementVersion DeneonTilesApplicationVersion', 'Version: ');
    if (shown.length > 1) {
      var s = el('select', 'DeneonAppToolVersion');
      shown.forEach(function (x, i) {
        if (i) { s.appendChild(document.createTextNode('\n')); }
        var o = el('option', null, x.version);
        o.value = x.id;
        s.appendChild(o);
      });
      v.appendChild(s);
    } else {
      v.appendChild(document.createTextNode(m.version));
    }
    b.appendChild(v);
    b.appendChild(tagsElement('DeneonAppResultElementSummaryElement DeneonAppResultElementSummaryElementTags DeneonTilesApplicationTags', m.appTag));
    var current = function () { var s = b.querySelector('select'); return s ? apps[s.value] : m; };
    if (m.isInstalled) {
      installedButtons(b, m, 'DeneonAppResultElementFunctionButton DeneonLaunchListApp DeneonLaunchTileList',
        'DeneonAppResultElementFunctionButton DeneonListUnInstallApp DeneonUnInstallTilesLists');
    } else {
      b.appendChild(button('DeneonAppResultElementFunctionButton DeneonInstallApp', 'Install', function () {
        var c = current();
        call('installApp', c.versionedId, c.version);
      }));
    }
    b.appendChild(button('DeneonAppResultElementFunctionButton DeneonDetailsApp', 'Details', toggleDetails));
    b.appendChild(details(m));
    root.appendChild(b);
    g.forEach(function (x) { blocks[x.id] = b; });
  });
}

function toggleDetails(e) {
  var d = e.target.parentNode.querySelector('.DeneonAppDetails');
  d.style.display = d.style.display === 'none' ? 'block' : 'none';
}

function refreshBlock(id, imagePath, licencePath, releasePath, update, updateVersion) {
  var b = blocks[id];
  var m = apps[id];
  if (!b || !m) { return; }
  m.appImagePath = imagePath;
  if (licencePath !== null) { m.appLicenceFolderPath = licencePath; }
  m.appReleaseFolderPath = releasePath;
  if (update !== null) { m.updateAvailable = isTrue(update); m.updateAvailableVersion = updateVersion; }
  b.replaceChild(icon(imagePath, m.isInstalled), b.querySelector('.AppIcon'));
  b.replaceChild(details(m), b.querySelector('.DeneonAppDetails'));
  var u = b.querySelector('.DeneonUpdateApp');
  if (u && update !== null) {
    u.style.display = m.updateAvailable ? 'block' : 'none';
    u.textContent = m.updateAvailable ? 'Update to ' + updateVersion : 'Update';
  }
}

/* installed tile in Manage tools / in My tools: image, licence folder, release notes, update flag, update version */
window.updateIdTileInstalled = function (id, img, lic, rel, upd, updVer) { refreshBlock(id, img, lic, rel, upd, updVer); };
window.updateMyApps = function (id, img, lic, rel, upd, updVer) { refreshBlock(id, img, lic, rel, upd, updVer); };
/* not installed tile: image, tags, release notes */
window.updateIdTile = function (id, img, tags, rel) {
  var b = blocks[id];
  if (b && apps[id]) {
    apps[id].appTag = tags;
    var t = b.querySelector('.DeneonAppResultElementSummaryElementTags');
    b.replaceChild(tagsElement(t.className, tags), t);
  }
  refreshBlock(id, img, null, rel, null, null);
};

window.clickMytools = function () { showTab(true); };

window.setIndexForCombo = function (id, index) {
  var s = $(id) && $(id).querySelector('select');
  if (s) { s.selectedIndex = Number(index); s.dispatchEvent(new Event('change')); }
};

function showTab(my) {
  $('MyAppsID').className = 'NavTab' + (my ? ' Active' : '');
  $('AllAppsID').className = 'NavTab' + (my ? '' : ' Active');
  $('MyToolsView').style.display = my ? 'block' : 'none';
  $('AllToolsView').style.display = my ? 'none' : 'block';
  loading(true);
  if (my) { call('getInstalledIsdtApps'); } else { call('getAvailableApps', false, token()); }
}

function confirmUninstall(m) {
  dialog('uninstall-dialog', 'Uninstall', 'Uninstall ' + m.title + ' ' + m.version + '?', [
    { text: 'Yes', fn: function () { call('unInstallApp', m.versionedId, m.version); } },
    { text: 'No' }]);
}

function startTool(m, btn) {
  var target = m.entryPartId || m.exePath;
  if (m.licenseNeeded && !isTrue(call('checkLicense', target))) { askLicense(m, btn); return; }
  lastStarted = btn;
  btn.textContent = 'Opening ...';
  if (m.entryPartId) { call('openView', m.entryPartId); } else { call('openExecuteable', m.exePath); }
}

function askLicense(m, btn) {
  var c = el('div');
  c.appendChild(el('p', null, m.title + ' needs a valid license. Paste the license file content:'));
  var ta = el('textarea');
  ta.id = 'licenseInput';
  ta.rows = 6; ta.cols = 60;
  c.appendChild(ta);
  dialog('license-dialog', 'License', c, [
    { text: 'Save', fn: function () {
      call('updateLicense', ta.value);
      if (isTrue(call('checkLicense', m.entryPartId || m.exePath))) { startTool(m, btn); } else { alertUser('License', 'The license is not valid for ' + m.title + '.'); }
    } },
    { text: 'Cancel' }]);
}

/* Called after a tool part/window or program was opened. */
window.ButtonlableChange = function () { if (lastStarted) { lastStarted.textContent = 'Start'; } };
window.ButtonlableChangeLegacy = window.ButtonlableChange;

function filter() {
  var q = $('MainHeadSearchInputField').value.toLowerCase();
  $('MainHeadSearchButton').style.visibility = q ? 'visible' : 'hidden';
  var items = document.querySelectorAll('.DeneonTilesApplicationElement, .DeneonAppResultElement');
  Array.prototype.forEach.call(items, function (b) {
    var t = b.querySelector('.TilesApplicationTitle, .ListViewAppTitle').textContent.toLowerCase();
    b.style.display = !q || t.indexOf(q) >= 0 ? 'block' : 'none';
  });
}

/* ---------- settings ---------- */
window.setConfiguration = function (json) {
  var c = JSON.parse(json)[0];
  if (!defaultSite) { defaultSite = c.updatesite; }
  $('USInputField').value = c.updatesite;
  $('UpdatesiteInfo').textContent = 'Update site: ' + c.updatesite;
  $('proxyRequired').checked = isTrue(c.isProxyEnabled);
  $('hostName').value = c.host;
  $('hostPort').value = c.port;
  $('authRequired').checked = isTrue(c.isauthreq);
  $('proxyUsername').value = c.username;
  $('proxyPassword').value = c.password;
  showAll = isTrue(c.showAllVersions);
  $('showVersions').checked = showAll;
  fillHistory();
};

function history() { try { return JSON.parse(store.updatesiteHistory || '[]'); } catch (e) { return []; } }
function sites() { try { return JSON.parse(store.updatesites || '[]'); } catch (e) { return []; } }

function fillHistory() {
  var s = $('urls');
  s.innerHTML = '';
  [$('USInputField').value].concat(history()).forEach(function (u, i, all) {
    if (all.indexOf(u) === i) { var o = el('option', null, u); o.value = u; s.appendChild(o); }
  });
  var t = $('updatesiteListTable');
  while (t.rows.length > 1) { t.deleteRow(1); }
  sites().forEach(function (u, i) {
    var r = t.insertRow(-1);
    r.appendChild(el('td', 'updatesiteListTableUpdatesite', u.name));
    r.appendChild(el('td', 'updatesiteListTableUpdatesiteUrl', u.url));
    var td = el('td');
    td.appendChild(button('editSavedUpdatesite', 'Edit', function () { editSite(i, r); }));
    td.appendChild(button('deleteSavedUpdatesite', 'Delete', function () {
      var all = sites(); all.splice(i, 1); store.updatesites = JSON.stringify(all); fillHistory();
    }));
    r.appendChild(td);
  });
}

function editSite(i, row) {
  var cell = row.cells[0];
  var input = el('input');
  input.id = 'editUpdatesiteName';
  input.value = sites()[i].name;
  cell.innerHTML = '';
  cell.appendChild(input);
  cell.appendChild(button(null, 'Update', function () {
    var all = sites(); all[i].name = input.value; store.updatesites = JSON.stringify(all); fillHistory();
  }));
  cell.appendChild(button(null, 'Cancel', fillHistory));
}

/* Protected update sites of the signed-in user, pushed after sign-in. */
window.setLocalStorage = function (json) {
  var list = typeof json === 'string' ? JSON.parse(json) : json;
  var all = sites().filter(function (u) { return u.name !== 'Protected'; });
  store.updatesites = JSON.stringify(all.concat(list));
  fillHistory();
};

window.updatePrivacyLocalStorage = function (flag) {
  store.privacyPolicy = String(flag);
  $('privacyPolicyCheck').checked = isTrue(flag);
};

function openSettings() {
  call('getConfiguration');
  $('privacyPolicyCheck').checked = isTrue(store.privacyPolicy);
  $('loadAllUpdatesite').checked = isTrue(store.loadAllUpdatesite);
  $('ConfigDialog').style.display = 'block';
}

function saveSettings() {
  var site = $('USInputField').value.trim();
  var t = token();
  var proxyOn = String($('proxyRequired').checked);
  if (call('updateProxyCallback', site, proxyOn, 'false', $('hostName').value, $('hostPort').value,
      $('authRequired').checked, $('proxyUsername').value, $('proxyPassword').value) == null) {
    alertUser('Proxy', 'The proxy settings could not be applied.');
    return;
  }
  if (!isTrue(call('validateProxy', site))) { return; }
  if (!isTrue(call('checkUpdateSiteIsValidCallback', site, t))) { return; }
  var args = ['ValidateUpdateSiteCallback', site, t];
  if ($('loadAllUpdatesite').checked) { sites().forEach(function (u) { args.push(u.url); }); }
  if (!isTrue(call.apply(null, args))) { return; }
  if (call('updateConfiguration', site, String($('privacyPolicyCheck').checked)) == null) { return; }
  call('showAllVersions', $('showVersions').checked ? 'on' : 'off');
  store.privacyPolicy = String($('privacyPolicyCheck').checked);
  store.loadAllUpdatesite = String($('loadAllUpdatesite').checked);
  var h = history().filter(function (u) { return u !== site; });
  h.unshift(site);
  store.updatesiteHistory = JSON.stringify(h.slice(0, 10));
  $('ConfigDialog').style.display = 'none';
  call('getConfiguration');
  showTab(myToolsActive());
}

/* ---------- QR camera ---------- */
window.drawWebcamImage = function (src) { $('webcamImage').src = src; $('cameraStatus').textContent = ''; };
window.showWebcamError = function () { $('cameraStatus').textContent = 'No camera found.'; };
window.showLoadingQRCode = function () { $('cameraStatus').textContent = 'QR code found, loading ...'; };
window.showSuccessQR = function () { $('cameraStatus').textContent = 'QR code read.'; };
window.closeCameraView = function () { $('CameraView').style.display = 'none'; $('webcamImage').removeAttribute('src'); };
window.showHideLoadingqr = function (show) { $('qrLoading').style.display = isTrue(show) ? 'inline' : 'none'; };

/* ---------- notifications, sign-in, misc ---------- */
window.notifyUser = function (json) {
  var list = JSON.parse(json);
  var ul = $('notificationList');
  ul.innerHTML = '';
  list.forEach(function (n) { var li = el('li', null, n.message); li.id = 'notification-' + n.id; ul.appendChild(li); });
  $('notificationCount').textContent = String(list.length);
};

window.clearCookies = function () {
  var keep = ['loginData', 'updatesites', 'loadAllUpdatesite', 'privacyPolicy', 'updatesiteHistory'];
  Object.keys(store).forEach(function (k) { if (keep.indexOf(k) < 0) { delete store[k]; } });
  document.cookie.split(';').forEach(function (c) {
    document.cookie = c.split('=')[0].trim() + '=; expires=Thu, 01 Jan 1970 00:00:00 GMT';
  });
};

function contact() {
  if (call('contactUsCallback') == null) { window.networkErrorDialog(); return; }
  call('openView', HELP_PART, 'showContactUs');
}

function showUser() {
  var name = '';
  try { name = JSON.parse(store.loginData).name; } catch (e) { name = ''; }
  $('sessionUserId').textContent = name;
  $('login').style.display = name ? 'none' : 'inline';
  $('logout').style.display = name ? 'inline' : 'none';
}

function signIn() {
  call('initJettyServerCallback');
  var url = call('authenticationCallback');
  if (!url) { return; }
  window.open(String(url), 'Welcome');
  var done = dialog('signin-dialog', 'Sign in', 'Sign in in the "Welcome" window, then press Done.', [
    { text: 'Done', fn: function () {
      var r = call('ValidateTokenCallback');
      call('stopJettyServerCallback');
      if (isTrue(r)) {
        store.loginData = JSON.stringify({ name: 'Signed in', token: '' });
        showUser();
        showTab(myToolsActive());
      }
    } },
    { text: 'Cancel', fn: function () { call('stopJettyServerCallback'); } }]);
  done.querySelector('button').id = 'signInDone';
}

function signOut() {
  call('logoutCallback');
  delete store.loginData;
  setLocalStorage('[]');
  showUser();
}

function supportData() {
  var r = call('GetUserCollectedInfo');
  var s = r ? JSON.parse(String(r)) : { status: false, message: '' };
  alertUser('Support data', s.status ? 'Support documents written to ' + s.message : 'Could not collect support data: ' + s.message);
}

function openQrCode() {
  var code = $('search-qr-input').value.trim();
  if (code) { call('openView', QR_PART + ':' + code); }
}

/* Called by LauncherPart with the launcher version split at the dots, then the intranet flag. */
window.setFooter = function () {
  var a = Array.prototype.slice.call(arguments);
  var intranet = a.pop();
  $('versionLink').textContent = 'Version ' + a.join('.') + (intranet === true ? ' (intranet)' : '');
};

/* ---------- wiring ---------- */
function wire() {
  $('MyAppsID').onclick = function () { showTab(true); };
  $('AllAppsID').onclick = function () { showTab(false); };
  $('MainHeadSearchInputField').addEventListener('input', filter);
  $('MainHeadSearchButton').onclick = function () { $('MainHeadSearchInputField').value = ''; filter(); };
  $('MainHeadScanButton').onclick = function () {
    $('CameraView').style.display = 'block';
    $('cameraStatus').textContent = 'Starting camera ...';
    if (!isTrue(call('toggleCamera', true))) { window.showWebcamError(); }
  };
  $('closeCamera').onclick = function () { call('toggleCamera', false); window.closeCameraView(); };
  $('search-qr-btn').onclick = openQrCode;
  $('launcherNotification').onclick = function () {
    var d = $('NotificationDialog');
    if (d.style.display === 'none') { call('showNotification', token()); d.style.display = 'block'; } else { d.style.display = 'none'; }
  };
  $('startHelp').onclick = function () { call('openView', HELP_PART); };
  $('contactLink').onclick = contact;
  $('register').onclick = function () { $('regContentDiv').style.display = 'block'; };
  $('registerNow').onclick = function () { call('registerCallback'); $('regContentDiv').style.display = 'none'; };
  $('registerClose').onclick = function () { $('regContentDiv').style.display = 'none'; };
  $('supportData').onclick = supportData;
  $('HeadOpenConfiguration').onclick = openSettings;
  $('login').onclick = signIn;
  $('logout').onclick = signOut;
  $('versionLink').onclick = function (e) { e.preventDefault(); call('openView', HELP_PART); };
  document.querySelector('#GuideText a').onclick = function (e) { e.preventDefault(); call('openView', HELP_PART); };
  document.querySelector('#CheckForP2Update a').onclick = function (e) { e.preventDefault(); call('updateP2'); };
  document.querySelector('#downloadLauncher a').onclick = function (e) { e.preventDefault(); call('downloadNewLauncherCallback'); };
  document.querySelector('.btn-cookie-banner').onclick = function () { document.querySelector('.cookie-banner').style.display = 'none'; };
  Array.prototype.forEach.call(document.querySelectorAll('.ui-tabs-anchor'), function (a) {
    a.onclick = function (e) {
      e.preventDefault();
      $('UpdatesiteTab').style.display = a.getAttribute('data-tab') === 'UpdatesiteTab' ? 'block' : 'none';
      $('ProxyTab').style.display = a.getAttribute('data-tab') === 'ProxyTab' ? 'block' : 'none';
    };
  });
  $('urls').onchange = function () { $('USInputField').value = $('urls').value; };
  $('updatesiteHistory').onclick = function () { store.updatesiteHistory = '[]'; fillHistory(); };
  $('updatesiteReset').onclick = function () { $('USInputField').value = defaultSite; };
  $('updatesiteDialog').onclick = function () { var m = $('UpdatesiteManager'); m.style.display = m.style.display === 'none' ? 'block' : 'none'; };
  $('addUpdatesite').onclick = function () {
    var url = $('updatesiteUrl').value.trim();
    if (!url) { return; }
    var all = sites(); all.push({ url: url, name: $('updatesiteName').value || url, status: true });
    store.updatesites = JSON.stringify(all);
    fillHistory();
  };
  $('autoDetectProxyBtn').onclick = function () {
    var r = {};
    try { r = JSON.parse(String(call('proxyConfigurationCallback'))); } catch (e) { r = {}; }
    if (r.host && r.port > 0) { $('hostName').value = r.host; $('hostPort').value = String(r.port); $('proxyRequired').checked = true; } else { myMessage('No system proxy found (' + (r.host || 'none') + ')'); }
  };
  document.querySelector('.OKbuttonClass').onclick = saveSettings;
  $('configCancel').onclick = function () { $('ConfigDialog').style.display = 'none'; };
}

/* The Java callbacks appear on window once the script context exists. */
function start(tries) {
  if (typeof window.getInstalledIsdtApps !== 'function' && tries < 50) { setTimeout(function () { start(tries + 1); }, 100); return; }
  later(function () { call('getConfiguration'); });
  later(function () { call('setFooters'); });
  later(function () { call('privacyPolicyCallback'); });
  later(function () { call('showNotification', token()); });
  later(function () { call('checkLauncherUpdate'); });
  showUser();
  showTab(true);
}

wire();
start(0);
})();
