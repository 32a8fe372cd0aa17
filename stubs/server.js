/*
 * Stand-in for geocaching.com and for the maker's connect service (www.appserver.example), neither
 * of which can be had here. One process: an HTTP proxy on 127.0.0.1 ($PORT, default 3128) that
 * answers CONNECT only for those two hosts, ends TLS itself with the certificate start.sh makes in
 * run/, and serves
 *  - www.geocaching.com: the pages and JSON routes that garleno.api.groundspeak.GcWebService and its
 *    parsers read, worked from gc-data.json with in-memory state (sessions, posted logs, drafts);
 *  - www.appserver.example: socket.io at /api/connect (authentication, usage, system messages).
 * Started by start.sh, stopped by stop.sh.
 */
'use strict';

const fs = require('fs');
const path = require('path');
const http = require('http');
const tls = require('tls');
const crypto = require('crypto');
const { Server } = require('socket.io');

const RUN = path.join(__dirname, 'run');
const PORT = Number(process.env.PORT) || 3128;
const GC = 'www.geocaching.com';
const APP = 'www.appserver.example';

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'gc-data.json'), 'utf8'));
const user = data.user;
const sessions = new Set();
data.caches.forEach((c) => c.logs.forEach((l) => { l.guid = l.guid || crypto.randomUUID(); }));
const jwtKey = crypto.randomBytes(32);

const TYPE_NAMES = { 2: 'Traditional Cache', 3: 'Multi-cache', 4: 'Virtual Cache', 5: 'Letterbox Hybrid',
  6: 'Event Cache', 8: 'Mystery Cache', 11: 'Webcam Cache', 137: 'EarthCache' };
const LOG_NAMES = { 2: 'Found it', 3: "Didn't find it", 4: 'Write note', 7: 'Needs Archived', 9: 'Will Attend',
  10: 'Attended', 11: 'Webcam Photo Taken', 22: 'Temporarily Disable Listing',
  45: 'Needs Maintenance', 46: 'Owner Maintenance' };
const FIND_TYPES = [2, 10, 11];
const LB = 'ctl00$ContentBody$LogBookPanel1$';
const LB_ID = 'ctl00_ContentBody_LogBookPanel1_';

// Choices of the preferences page: [value, text].
const PREF_CHOICES = {
  SelectedCultureCode: [['en-US', 'English'], ['pl-PL', 'Polski'], ['de-DE', 'Deutsch']],
  SelectedTimeZone: [['GMT Standard Time', '(UTC+00:00) Dublin, Edinburgh, Lisbon, London'],
    ['Central European Standard Time', '(UTC+01:00) Sarajevo, Skopje, Warsaw, Zagreb'],
    ['Pacific Standard Time', '(UTC-08:00) Pacific Time (US & Canada)']],
  SelectedDateFormat: ['d.M.yyyy', 'dd.MM.yyyy', 'd/M/yyyy', 'dd/MM/yyyy', 'M/d/yyyy', 'MM/dd/yyyy', 'yyyy-MM-dd'].map((f) => [f, f]),
  DistanceUnits: [['Imperial', 'Imperial'], ['Metric', 'Metric']],
  SelectedGPXVersion: [['1.0', 'GPX 1.0'], ['1.0.1', 'GPX 1.0.1']],
};
const PREF_KEYS = { SelectedCultureCode: 'culture', SelectedTimeZone: 'timeZone', SelectedDateFormat: 'dateFormat',
  DistanceUnits: 'units', SelectedGPXVersion: 'gpxVersion' };

// ---------------------------------------------------------------- helpers

const esc = (s) => String(s == null ? '' : s).replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
const rot13 = (s) => s.replace(/[a-z]/gi, (c) => {
  const base = c <= 'Z' ? 65 : 97;
  return String.fromCharCode(((c.charCodeAt(0) - base + 13) % 26) + base);
});
const b64url = (buf) => Buffer.from(buf).toString('base64').replace(/=+$/, '').replace(/\+/g, '-').replace(/\//g, '_');

/** Formats a "yyyy-MM-dd" date with a pattern of the preferences page (tokens yyyy, MM, M, dd, d). */
function formatDate(iso, pattern) {
  const [y, m, d] = iso.split('-');
  const parts = { yyyy: y, MM: m, M: String(+m), dd: d, d: String(+d) };
  return pattern.replace(/yyyy|MM|M|dd|d/g, (t) => parts[t]);
}

/** Parses a date written with such a pattern; returns "yyyy-MM-dd" or null. */
function parseDate(text, pattern) {
  const order = [];
  const re = pattern.replace(/[.*+?^${}()|[\]\\/]/g, '\\$&').replace(/yyyy|MM|M|dd|d/g, (t) => {
    order.push(t[0]);
    return t === 'yyyy' ? '(\\d{4})' : '(\\d{1,2})';
  });
  const m = new RegExp(`^\\s*${re}\\s*$`).exec(text || '');
  if (!m) return null;
  const v = {};
  order.forEach((k, i) => { v[k] = +m[i + 1]; });
  const date = new Date(Date.UTC(v.y, v.M - 1, v.d));
  if (date.getUTCMonth() !== v.M - 1 || date.getUTCDate() !== v.d) return null;
  return date.toISOString().slice(0, 10);
}

const today = () => { const d = new Date(); return new Date(d - d.getTimezoneOffset() * 60000).toISOString().slice(0, 10); };
const findCache = (key, value) => data.caches.find((c) => String(c[key]).toLowerCase() === String(value || '').toLowerCase());
const userLogs = (cache) => cache.logs.filter((l) => l.user === user.userName);
const isOwner = (cache) => cache.owner === user.userName;
const cacheUrl = (cache) => `/seek/cache_details.aspx?wp=${cache.code}`;
const logUrl = (cache) => `/seek/log.aspx?ID=${cache.id}&lcn=1`;

/** The log types the log page offers for a cache. */
function logTypesFor(cache) {
  if (isOwner(cache)) return [4, 46, 22];
  if (cache.type === 6) return [4, 9, 10, 45, 7];
  if (cache.type === 11) return [11, 3, 4, 45, 7];
  return [2, 3, 4, 45, 7];
}

/** Finds of the user by cache type: the earlier ones of gc-data.json and those logged here. */
function findCounts() {
  const counts = Object.assign({}, user.earlierFinds);
  for (const cache of data.caches) {
    if (userLogs(cache).some((l) => FIND_TYPES.includes(l.type))) counts[cache.type] = (counts[cache.type] || 0) + 1;
  }
  return counts;
}

// ---------------------------------------------------------------- pages

function page(req, title, body) {
  const status = req.signedIn
    ? `<div id="ctl00_uxLoginStatus_divSignedIn">Signed in as <a href="/profile/">${esc(user.userName)}</a>
       | <a href="/account/logout">Sign out</a></div>`
    : '<div id="ctl00_uxLoginStatus_divNotSignedIn"><a href="/account/signin">Sign in</a></div>';
  return `<!DOCTYPE html>\n<html lang="en"><head><meta charset="utf-8"><title>${esc(title)} | Geocaching</title></head>
<body><header id="ctl00_siteHeader"><a href="/">Geocaching</a> ${status}</header>\n${body}\n</body></html>\n`;
}

/** An ASP.NET page: one form holding the state fields; the view state carries the given object. */
function aspPage(req, title, action, body, state = {}) {
  const viewState = Buffer.from(JSON.stringify(state)).toString('base64');
  return page(req, title, `<form name="aspnetForm" method="post" action="${esc(action)}" id="aspnetForm">
<input type="hidden" name="__EVENTTARGET" id="__EVENTTARGET" value="">
<input type="hidden" name="__EVENTARGUMENT" id="__EVENTARGUMENT" value="">
<input type="hidden" name="__VIEWSTATE" id="__VIEWSTATE" value="${viewState}">
<input type="hidden" name="__VIEWSTATEGENERATOR" id="__VIEWSTATEGENERATOR" value="A1B2C3D4">
${body}
</form>`);
}

const select = (name, choices, selected) => `<select name="${esc(name)}" id="${esc(name.replace(/\$/g, '_'))}">${choices.map(([v, t]) =>
  `<option${String(v) === String(selected) ? ' selected="selected"' : ''} value="${esc(v)}">${esc(t)}</option>`).join('')}</select>`;

function signInPage(req, returnUrl, error) {
  return page(req, 'Sign in', `<main><h1>Sign in</h1>
<form action="/account/signin" method="post" id="SignupSignin">
<input name="__RequestVerificationToken" type="hidden" value="${crypto.randomBytes(16).toString('hex')}">
<input name="ReturnUrl" type="hidden" value="${esc(returnUrl || '')}">
${error ? `<div class="validation-summary-errors" id="ErrorMessage">${esc(error)}</div>` : ''}
<label for="UsernameOrEmail">Username or email</label> <input id="UsernameOrEmail" name="UsernameOrEmail" type="text" value="">
<label for="Password">Password</label> <input id="Password" name="Password" type="password">
<button id="SignIn" type="submit">Sign In</button>
</form></main>`);
}

function cachePage(req, cache) {
  if (cache.premiumOnly && !user.premium) {
    return page(req, cache.name, `<div id="ctl00_divContentMain"><section class="pmo-banner">
<h1>${esc(cache.name)}</h1><p>This is a Premium Member Only cache. Upgrade to Premium to see it.</p></section></div>`);
  }
  const mine = userLogs(cache);
  const shown = mine.filter((l) => FIND_TYPES.includes(l.type)).pop() || mine.filter((l) => l.type === 3).pop()
    || mine.filter((l) => l.type === 9).pop();
  const stars = (v) => `<img src="/images/stars/stars${String(v).replace('.', '_')}.gif" alt="${v} out of 5">`;
  const found = shown ? `<div id="ctl00_ContentBody_GeoNav_foundStatus" class="FoundStatus${shown.type === 9 ? ' WillAttend' : ''}">
  <img id="ctl00_ContentBody_GeoNav_logTypeImage" src="https://${GC}/images/logtypes/48/${shown.type}.png" alt="${esc(LOG_NAMES[shown.type])}">
  <div id="ctl00_ContentBody_GeoNav_logText">${esc(LOG_NAMES[shown.type])}!</div>
  <div id="ctl00_ContentBody_GeoNav_logDate"><a href="/seek/log.aspx?LUID=${shown.guid}">Logged on: ${formatDate(shown.date, user.preferences.dateFormat)}</a></div>
</div>` : '';
  const logs = cache.logs.slice().reverse().map((l) => `<li><strong>${esc(l.user)}</strong> ${esc(LOG_NAMES[l.type])}
  ${formatDate(l.date, user.preferences.dateFormat)}<p>${esc(l.text)}</p></li>`).join('\n');
  return aspPage(req, cache.name, `./cache_details.aspx?wp=${cache.code}`, `<div id="divContentMain">
<span id="ctl00_ContentBody_CoordInfoLinkControl1_uxCoordInfoCode" class="CoordInfoCode">${cache.code}</span>
<div id="cacheDetails">
  <div id="uxCacheImage"><svg class="cache-icon" role="img"><use xlink:href="/app/ui-icons/sprites/cache-types.svg#icon-${cache.type}"></use></svg></div>
  <h1><span id="ctl00_ContentBody_CacheName">${esc(cache.name)}</span></h1>
  <div id="ctl00_ContentBody_mcd1">A cache by <a href="/profile/?u=${encodeURIComponent(cache.owner)}">${esc(cache.owner)}</a></div>
</div>
<div id="ctl00_ContentBody_diffTerr"><dl><dt>Difficulty:</dt><dd>${stars(cache.difficulty)}</dd><dt>Terrain:</dt><dd>${stars(cache.terrain)}</dd></dl></div>
<div id="ctl00_ContentBody_size"><p>Size: <img src="/images/icons/container/${cache.size}.gif" alt="Size: ${cache.size}"></p></div>
<div id="uxFavContainerLink"><span class="favorite-value">${cache.favorites}</span> Favorites</div>
<div class="CacheDetailNavigation">
  <a id="ctl00_ContentBody_GeoNav_logButton" class="btn" href="${esc(logUrl(cache))}">Log geocache</a>
  ${found}
</div>
<h3>Hint</h3><div id="div_hint">${esc(rot13(cache.hint || ''))}</div>
<h3>Logbook</h3><ul id="cache_logs">${logs}</ul>
</div>`);
}

function logFormPage(req, cache, form = {}, error) {
  const favAllowed = user.favoritePoints > 0 && !isOwner(cache) && !userLogs(cache).some((l) => l.favorite);
  const tbs = user.trackables.map((tb, i) => `<tr><td>${esc(tb.code)} ${esc(tb.name)}</td><td>${select(
    `${LB}uxTrackables$repTravelBugs$ctl${String(i + 1).padStart(2, '0')}$ddlAction`,
    [['', '- No Action -'], [`${tb.id}_DroppedOff`, 'Dropped Off'], [`${tb.id}_Visited`, 'Visited']], '')}</td></tr>`).join('\n');
  return aspPage(req, `Post a new log: ${cache.name}`, `./log.aspx?ID=${cache.id}&lcn=1`, `<div id="${LB_ID}EditLogPanel">
<h2>Post a new log for <a href="${cacheUrl(cache)}">${esc(cache.name)}</a></h2>
${error ? `<span id="${LB_ID}lbErrors" class="Warning">${esc(error)}</span>` : ''}
<input type="hidden" name="${LB}uxLogCreationSource" id="${LB_ID}uxLogCreationSource" value="Old">
<p>Type of log: ${select(`${LB}ddLogType`, [[-1, '- Select Type of Log -'], ...logTypesFor(cache).map((t) => [t, LOG_NAMES[t]])], form.type || -1)}</p>
<p>Date logged: <input type="text" name="${LB}uxDateVisited" id="${LB_ID}uxDateVisited"
  value="${esc(form.date || formatDate(today(), user.preferences.dateFormat))}">
  <span id="${LB_ID}uxDateFormatHint">(${esc(user.preferences.dateFormat)})</span></p>
<p><textarea name="${LB}uxLogInfo" id="${LB_ID}uxLogInfo" rows="10" cols="60">${esc(form.text || '')}</textarea></p>
${favAllowed ? `<p><input type="checkbox" name="${LB}chkAddToFavorites" id="${LB_ID}chkAddToFavorites">
  <label for="${LB_ID}chkAddToFavorites">Add this geocache to your Favorites (${user.favoritePoints} points left)</label></p>` : ''}
<table id="${LB_ID}uxTrackables_repTravelBugs">${tbs}</table>
<input type="hidden" name="${LB}uxTrackables$hdnSelectedActions" id="${LB_ID}uxTrackables_hdnSelectedActions" value="">
<input type="submit" name="${LB}btnSubmitLog" value="Submit Log Entry" id="${LB_ID}btnSubmitLog">
</div>`);
}

function confirmPage(req, cache, pending) {
  return aspPage(req, `Confirm log: ${cache.name}`, `./log.aspx?ID=${cache.id}&lcn=1`, `<div id="${LB_ID}ConfirmPanel">
<span id="${LB_ID}lbConfirm">You have already logged this geocache as found. Do you really want to post another ${esc(LOG_NAMES[pending.type])} log?</span>
<input type="hidden" name="${LB}uxLogCreationSource" id="${LB_ID}uxLogCreationSource" value="Old">
<p>${select(`${LB}ddLogType`, logTypesFor(cache).map((t) => [t, LOG_NAMES[t]]), pending.type)}</p>
<p><textarea name="${LB}uxLogInfo" id="${LB_ID}uxLogInfo" rows="10" cols="60">${esc(pending.text)}</textarea></p>
<input type="submit" name="${LB}btnCancel" value="Cancel" id="${LB_ID}btnCancel">
<input type="submit" name="${LB}btnConfirm" value="Yes, post this log" id="${LB_ID}btnConfirm">
</div>`, pending);
}

function logViewPage(req, cache, log) {
  const tbs = (log.trackables || []).map((a) => `<li>${esc(a)}</li>`).join('');
  return aspPage(req, `${LOG_NAMES[log.type]}: ${cache.name}`, `./log.aspx?LUID=${log.guid}`, `<div id="${LB_ID}ViewLogPanel">
<h2><a href="${cacheUrl(cache)}">${esc(cache.name)}</a></h2>
<p><span id="${LB_ID}LogType">${esc(LOG_NAMES[log.type])}</span> by ${esc(log.user)}
  <span id="${LB_ID}LogDate">${formatDate(log.date, user.preferences.dateFormat)}</span>${log.favorite ? ' (added to Favorites)' : ''}</p>
<p><span id="${LB_ID}lbLogText">${esc(log.text)}</span></p>${tbs ? `<ul id="${LB_ID}uxTrackables">${tbs}</ul>` : ''}
</div>`);
}

// ---------------------------------------------------------------- geocaching.com routes

/** Handles the post of the log page: submit, confirm or cancel. */
function postLog(req, res, cache, form) {
  const text = (form.get(`${LB}uxLogInfo`) || '').trim();
  if (form.has(`${LB}btnCancel`)) return redirect(res, cacheUrl(cache));
  let pending;
  if (form.has(`${LB}btnConfirm`)) {
    pending = JSON.parse(Buffer.from(form.get('__VIEWSTATE') || '', 'base64').toString() || '{}');
    pending.type = Number(form.get(`${LB}ddLogType`));
    pending.text = text;
  } else if (form.has(`${LB}btnSubmitLog`)) {
    const type = Number(form.get(`${LB}ddLogType`));
    const dateText = form.get(`${LB}uxDateVisited`);
    const date = parseDate(dateText, user.preferences.dateFormat);
    const entered = { type, date: dateText, text };
    if (!logTypesFor(cache).includes(type)) return send(res, 200, logFormPage(req, cache, entered, 'Please select the type of log.'));
    if (!date || date > today()) return send(res, 200, logFormPage(req, cache, entered, 'Please enter a valid date.'));
    if (!text) return send(res, 200, logFormPage(req, cache, entered, 'Please write a log.'));
    const actions = (form.get(`${LB}uxTrackables$hdnSelectedActions`) || '').split(',').filter(Boolean);
    pending = { type, date, text, favorite: form.has(`${LB}chkAddToFavorites`), actions };
    const foundBefore = userLogs(cache).some((l) => FIND_TYPES.includes(l.type));
    if (FIND_TYPES.includes(type) && foundBefore) return send(res, 200, confirmPage(req, cache, pending));
  } else {
    return send(res, 200, logFormPage(req, cache));
  }
  const favorite = pending.favorite && FIND_TYPES.includes(pending.type) && user.favoritePoints > 0;
  const trackables = (pending.actions || []).map((a) => {
    const [id, action] = a.split('_');
    const tb = user.trackables.find((t) => String(t.id) === id);
    return tb ? `${tb.code} ${action === 'Visited' ? 'visited' : 'dropped off'}` : null;
  }).filter(Boolean);
  const log = { user: user.userName, type: pending.type, date: pending.date, text: pending.text,
    guid: crypto.randomUUID(), favorite, trackables };
  cache.logs.push(log);
  if (favorite) { cache.favorites++; user.favoritePoints--; }
  console.log(`log posted: ${cache.code} ${LOG_NAMES[log.type]} ${log.date}${favorite ? ' +favorite' : ''} ${trackables.join(', ')}`);
  return redirect(res, `/seek/log.aspx?LUID=${log.guid}`);
}

function draftJson(d, full) {
  const cache = findCache('code', d.cache);
  const json = { referenceCode: d.referenceCode, guid: d.guid, logTypeId: d.logType, dateLoggedGeocacheTime: d.date,
    notePreview: d.text.length > 40 ? `${d.text.slice(0, 40)}...` : d.text,
    geocache: { referenceCode: cache.code, name: cache.name, geocacheType: { id: cache.type, name: TYPE_NAMES[cache.type] } } };
  if (full) json.note = d.text;
  return json;
}

function accessToken() {
  const now = Math.floor(Date.now() / 1000);
  const claims = { 'http://schemas.xmlsoap.org/ws/2005/05/identity/claims/name': user.userName,
    'http://schemas.xmlsoap.org/ws/2005/05/identity/claims/nameidentifier': String(user.id),
    pgd: user.guid, iat: now, exp: now + 3600 };
  const body = `${b64url(JSON.stringify({ alg: 'HS256', typ: 'JWT' }))}.${b64url(JSON.stringify(claims))}`;
  return `${body}.${b64url(crypto.createHmac('sha256', jwtKey).update(body).digest())}`;
}

function geocachingCom(req, res, url, form) {
  const p = url.pathname.toLowerCase().replace(/\/default\.aspx$/, '/');
  const q = url.searchParams;

  if (p === '/account/signin') {
    const returnUrl = (form && form.get('ReturnUrl')) || q.get('returnUrl');
    const target = /^\/[^/]/.test(returnUrl || '') ? returnUrl : '/account/dashboard';
    if (req.method === 'POST') {
      const name = form.get('UsernameOrEmail') || '';
      if (name.toLowerCase() !== user.userName.toLowerCase() || form.get('Password') !== user.password) {
        return send(res, 200, signInPage(req, returnUrl, 'The username or password you entered is incorrect.'));
      }
      const sid = crypto.randomBytes(24).toString('hex');
      sessions.add(sid);
      res.setHeader('Set-Cookie', `gspkauth=${sid}; path=/; secure; HttpOnly`);
      return redirect(res, target);
    }
    return req.signedIn ? redirect(res, target) : send(res, 200, signInPage(req, returnUrl));
  }
  if (p === '/account/logout') {
    sessions.delete(req.sid);
    let back = (form && form.get('returnUrl')) || '/';
    try { back = new URL(back, `https://${GC}`).pathname; } catch (e) { back = '/'; }
    res.setHeader('Set-Cookie', 'gspkauth=; path=/; secure; HttpOnly; expires=Thu, 01 Jan 1970 00:00:00 GMT');
    return redirect(res, `/account/signin?returnUrl=${encodeURIComponent(back)}`);
  }
  if (p.startsWith('/api/')) {
    if (!req.signedIn) return sendJson(res, 401, { statusCode: 401, message: 'Unauthorized' });
    const m = /^\/api\/proxy\/web\/v1\/logdrafts(?:\/([^/]+))?$/.exec(p);
    if (!m) return sendJson(res, 404, { statusCode: 404, message: 'Not found' });
    if (!m[1] && req.method === 'GET') {
      const sorted = data.drafts.slice().sort((a, b) => (q.get('sortAsc') === 'false' ? -1 : 1) * a.date.localeCompare(b.date));
      const skip = Number(q.get('skip')) || 0;
      const take = Number(q.get('take')) || 20;
      return sendJson(res, 200, { data: sorted.slice(skip, skip + take).map((d) => draftJson(d)), total: sorted.length });
    }
    const i = data.drafts.findIndex((d) => d.referenceCode.toLowerCase() === (m[1] || ''));
    if (i < 0) return sendJson(res, 404, { statusCode: 404, message: 'Log draft not found' });
    if (req.method === 'GET') return sendJson(res, 200, draftJson(data.drafts[i], true));
    if (req.method === 'DELETE') {
      console.log(`draft deleted: ${data.drafts[i].referenceCode}`);
      data.drafts.splice(i, 1);
      res.writeHead(204);
      return res.end();
    }
    return sendJson(res, 405, { statusCode: 405, message: 'Method not allowed' });
  }

  // Every other page needs a signed-in user: the sign-in page is shown instead.
  const known = ['/', '/account/dashboard', '/account/oauth/token', '/account/settings/preferences',
    '/seek/cache_details.aspx', '/seek/log.aspx', '/my/owned.aspx', '/profile/'];
  if (!known.includes(p)) return send(res, 404, page(req, 'Not found', '<h1>404: the page was not found</h1>'));
  if (!req.signedIn) return redirect(res, `/account/signin?returnUrl=${encodeURIComponent(url.pathname + url.search)}`);

  if (p === '/' || p === '/account/dashboard') {
    const total = Object.entries(findCounts()).reduce((s, [t, n]) => s + (t === '27' ? 0 : n), 0);
    return send(res, 200, page(req, 'Dashboard', `<main><h1>Hello, ${esc(user.userName)}</h1><p>${total} finds</p></main>`));
  }
  if (p === '/account/oauth/token') {
    return sendJson(res, 200, { access_token: accessToken(), token_type: 'bearer', expires_in: 3599 });
  }
  if (p === '/account/settings/preferences') {
    const rows = Object.keys(PREF_CHOICES).map((name) => `<p><label for="${name}">${name}</label>
${select(name, PREF_CHOICES[name], user.preferences[PREF_KEYS[name]])}</p>`).join('\n');
    return send(res, 200, page(req, 'Preferences', `<main><h1>Preferences</h1>
<form action="/account/settings/preferences" method="post" id="PreferencesForm">
<input name="__RequestVerificationToken" type="hidden" value="${crypto.randomBytes(16).toString('hex')}">
${rows}
<button type="submit">Save Changes</button></form></main>`));
  }
  if (p === '/seek/cache_details.aspx') {
    const cache = q.has('wp') ? findCache('code', q.get('wp')) : findCache('guid', q.get('guid'));
    if (!cache) {
      return send(res, 200, page(req, 'Geocache not found', `<div id="ctl00_divContentMain">
<p id="ctl00_ContentBody_lblError" class="Warning">This geocache does not exist or the link is not valid.</p></div>`));
    }
    return send(res, 200, cachePage(req, cache));
  }
  if (p === '/seek/log.aspx') {
    if (q.has('LUID')) {
      const cache = data.caches.find((c) => c.logs.some((l) => l.guid === q.get('LUID')));
      if (!cache) return send(res, 404, page(req, 'Not found', '<h1>404: the log was not found</h1>'));
      return send(res, 200, logViewPage(req, cache, cache.logs.find((l) => l.guid === q.get('LUID'))));
    }
    const cache = findCache('id', q.get('ID'));
    if (!cache) return send(res, 404, page(req, 'Not found', '<h1>404: the geocache was not found</h1>'));
    if (cache.premiumOnly && !user.premium) return send(res, 200, cachePage(req, cache));
    return req.method === 'POST' ? postLog(req, res, cache, form) : send(res, 200, logFormPage(req, cache));
  }
  if (p === '/my/owned.aspx') {
    const rows = data.caches.filter(isOwner).map((c) => `<tr><td><input type="checkbox" name="chk${c.id}"></td>
<td>${c.favorites}</td><td><img src="/images/WptTypes/sm/${c.type}.gif" alt="${esc(TYPE_NAMES[c.type])}"></td>
<td><a href="/seek/cache_details.aspx?guid=${c.guid}"><span>${esc(c.name)}</span></a><br>
<span class="small">by ${esc(c.owner)} | ${c.code} | D${c.difficulty} / T${c.terrain}</span></td>
<td>${c.difficulty}</td><td>${c.terrain}</td><td>${esc(c.size)}</td><td>${c.logs.length}</td></tr>`).join('\n');
    return send(res, 200, aspPage(req, 'Your owned geocaches', './owned.aspx', `<div id="divContentMain"><h2>Your owned geocaches</h2>
<table class="Table"><thead><tr><th></th><th>Favorites</th><th>Type</th><th>Geocache</th><th>D</th><th>T</th><th>Size</th><th>Logs</th></tr></thead>
<tbody>${rows}</tbody></table></div>`));
  }
  if (p === '/profile/') {
    const stats = form && form.get('__EVENTTARGET') === 'ctl00$ContentBody$ProfilePanel1$lnkUserStats';
    const links = `<a id="ctl00_ContentBody_ProfilePanel1_lnkProfile" href="javascript:__doPostBack('ctl00$ContentBody$ProfilePanel1$lnkProfile','')">Profile</a>
<a id="ctl00_ContentBody_ProfilePanel1_lnkUserStats" href="javascript:__doPostBack('ctl00$ContentBody$ProfilePanel1$lnkUserStats','')">Geocaches</a>`;
    const counts = findCounts();
    const total = Object.entries(counts).reduce((s, [t, n]) => s + (t === '27' ? 0 : n), 0);
    let body = `<div id="ctl00_ContentBody_ProfilePanel1_pnlProfile"><h2>${esc(user.userName)}</h2>
<p>${user.premium ? 'Premium Member' : 'Basic Member'}, ${total} finds</p></div>`;
    if (stats) {
      const rows = Object.entries(counts).sort((a, b) => b[1] - a[1]).map(([t, n], i) => `<tr><td><a id="ctl00_ContentBody_ProfilePanel1_USStats_CacheTypeFinds_ctl${String(i + 1).padStart(2, '0')}_uxCacheTypeLink">
<img src="/images/WptTypes/${t}.gif" alt="${esc(TYPE_NAMES[t])}"> ${esc(TYPE_NAMES[t])}</a></td><td><span>${n}</span></td></tr>`).join('\n');
      body = `<div id="ctl00_ContentBody_ProfilePanel1_pnlStats"><h2>Finds by cache type</h2>
<table class="Table"><thead><tr><th>Type</th><th>Finds</th></tr></thead><tbody>${rows}</tbody>
<tfoot><tr><td>Total</td><td>${total}</td></tr></tfoot></table></div>`;
    }
    return send(res, 200, aspPage(req, `Profile for ${user.userName}`, './default.aspx', `${links}\n${body}`));
  }
  return send(res, 404, page(req, 'Not found', '<h1>404</h1>'));
}

// ---------------------------------------------------------------- plumbing

function send(res, status, html) {
  res.writeHead(status, { 'Content-Type': 'text/html; charset=utf-8', 'Cache-Control': 'private' });
  res.end(html);
}

function sendJson(res, status, obj) {
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
  res.end(JSON.stringify(obj));
}

function redirect(res, location) {
  res.writeHead(302, { Location: location, 'Content-Type': 'text/html; charset=utf-8' });
  res.end(`<html><body>Object moved to <a href="${esc(location)}">here</a>.</body></html>`);
}

/** The sites behind the tunnels: www.geocaching.com pages here, socket.io attached below. */
const sites = http.createServer((req, res) => {
  const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
  const url = new URL(req.url, `https://${host}`);
  if (host !== GC) return send(res, 404, '<h1>404</h1>');
  const cookie = /(?:^|;\s*)gspkauth=([^;]+)/.exec(req.headers.cookie || '');
  req.sid = cookie && cookie[1];
  req.signedIn = sessions.has(req.sid);
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const form = req.method === 'POST' ? new URLSearchParams(Buffer.concat(chunks).toString('utf8')) : null;
    console.log(`${req.method} https://${host}${req.url}`);
    try {
      geocachingCom(req, res, url, form);
    } catch (e) {
      console.error(e);
      send(res, 500, '<h1>500: server error</h1>');
    }
  });
});

const io = new Server(sites, {
  path: '/api/connect',
  allowRequest: (req, cb) => cb(null, (req.headers.host || '').replace(/:\d+$/, '').toLowerCase() === APP),
});
io.on('connection', (socket) => {
  console.log(`connect: socket ${socket.id}`);
  socket.on('authentication', (auth) => {
    console.log(`connect: authentication of app ${auth && auth.appid}`);
    socket.emit('authenticated');
    socket.emit('system_message', { type: 'version', payload: data.connect.version });
    socket.emit('system_message', { type: 'appconfig',
      payload: { scn: data.connect.appconfigScn, bmc: { scn: data.connect.appconfigScn, paid: false } } });
  });
  socket.on('usage', (event) => fs.appendFileSync(path.join(RUN, 'usage.log'), `${JSON.stringify(event)}\n`));
});

const secureContext = tls.createSecureContext({
  key: fs.readFileSync(path.join(RUN, 'key.pem')),
  cert: fs.readFileSync(path.join(RUN, 'cert.pem')),
});

/** The proxy: CONNECT to the two hosts only, TLS ended here; nothing is forwarded anywhere. */
const proxy = http.createServer((req, res) => {
  res.writeHead(405, { 'Content-Type': 'text/plain' });
  res.end('This proxy answers CONNECT only.\n');
});
proxy.on('connect', (req, socket, head) => {
  socket.on('error', () => {});
  const [host, port] = req.url.toLowerCase().split(':');
  if (![GC, APP].includes(host) || (port || '443') !== '443') {
    console.log(`CONNECT ${req.url} refused`);
    return socket.end('HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n');
  }
  socket.write('HTTP/1.1 200 Connection Established\r\n\r\n');
  if (head && head.length) socket.unshift(head);
  const tlsSocket = new tls.TLSSocket(socket, { isServer: true, secureContext });
  tlsSocket.on('error', () => socket.destroy());
  sites.emit('connection', tlsSocket);
});
proxy.listen(PORT, '127.0.0.1', () => console.log(`stand-in proxy listening on 127.0.0.1:${PORT}`));
