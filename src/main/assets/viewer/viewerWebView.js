// Stand-in for the viewer page script. The real viewer is a WebGL renderer and is not rebuilt here.
// This page answers the commands of res/raw/js_commands.json and calls the app back through
// window.JSINTERFACE. Each part of the model (from the objects_*.json files next to the model URL)
// is drawn as one box; a tap selects a box, a long press opens the context menu.
var viewer = (function () {
    var app = window.JSINTERFACE;
    var query = {};
    location.search.substring(1).split('&').forEach(function (pair) {
        var i = pair.indexOf('=');
        if (pair) query[decodeURIComponent(i < 0 ? pair : pair.substring(0, i))] = i < 0 ? '' : decodeURIComponent(pair.substring(i + 1));
    });
    var canvas = document.getElementById('viewer'), ctx = canvas.getContext('2d');
    var v = {
        parts: [], selection: [], hidden: {}, isolated: [], pins: {}, selectedPin: -1, pinsHidden: false,
        settings: {}, camera: {position: [0, 0, 10], target: [0, 0, 0], focalLength: 24, projection: 'perspective'},
        animation: {time: 0, duration: 0}, measure: {units: 'm', precision: 2, mode: null},
        markup: null, markups: {}, swap: false
    };
    function call(name) {
        if (app && app[name]) app[name].apply(app, Array.prototype.slice.call(arguments, 1));
    }
    function visible(part) {
        return !v.hidden[part.id] && (v.isolated.length === 0 || v.isolated.indexOf(part.id) >= 0);
    }
    function boxOf(index) {
        var cols = Math.ceil(Math.sqrt(v.parts.length)) || 1, w = canvas.width / cols, h = canvas.height / cols;
        return {x: (index % cols) * w + 4, y: Math.floor(index / cols) * h + 4, w: w - 8, h: h - 8};
    }
    function draw() {
        canvas.width = window.innerWidth; canvas.height = window.innerHeight;
        ctx.fillStyle = v.swap ? '#000000' : '#e8e8e8'; ctx.fillRect(0, 0, canvas.width, canvas.height);
        v.parts.forEach(function (part, index) {
            if (!visible(part)) return;
            var b = boxOf(index);
            ctx.fillStyle = v.selection.indexOf(part.id) >= 0 ? '#3d7fd6' : '#9a9a9a';
            ctx.fillRect(b.x, b.y, b.w, b.h);
            ctx.fillStyle = '#ffffff'; ctx.font = '14px sans-serif'; ctx.fillText(part.name, b.x + 6, b.y + 20);
        });
        Object.keys(v.pins).forEach(function (id) {
            if (v.pinsHidden) return;
            var index = v.parts.findIndex(function (p) { return v.pins[id].ids.indexOf(p.id) >= 0; });
            var b = boxOf(Math.max(index, 0));
            ctx.fillStyle = +id === v.selectedPin ? '#d63d3d' : '#f0a000';
            ctx.beginPath(); ctx.arc(b.x + b.w / 2, b.y + b.h / 2, 10, 0, 2 * Math.PI); ctx.fill();
        });
        if (v.markup) v.markup.strokes.forEach(function (s) {
            ctx.strokeStyle = s.color; ctx.lineWidth = 3; ctx.beginPath();
            s.points.forEach(function (p, i) { if (i) ctx.lineTo(p[0], p[1]); else ctx.moveTo(p[0], p[1]); });
            ctx.stroke();
        });
    }
    function partAt(x, y) {
        for (var i = 0; i < v.parts.length; i++) {
            var b = boxOf(i);
            if (visible(v.parts[i]) && x >= b.x && x < b.x + b.w && y >= b.y && y < b.y + b.h) return v.parts[i];
        }
        return null;
    }
    function fetchJson(url) {
        var headers = {};
        if (query.acm) try { headers = JSON.parse(atob(query.acm)); } catch (e) { headers = {}; }
        if (query.accessToken) headers.Authorization = 'Bearer ' + query.accessToken;
        return fetch(url, {headers: headers}).then(function (r) {
            if (!r.ok) throw new Error(r.status);
            return new Response(r.body.pipeThrough(new DecompressionStream('gzip'))).json();
        });
    }
    // The property database of the model (gzipped JSON files): attribute types, values, per-part offsets and pairs.
    function loadParts() {
        var model = query.svf || '';
        var base = model.substring(0, model.lastIndexOf('/') + 1);
        if (!base) return Promise.resolve([{id: 1, name: 'Object 1', props: []}]);
        return Promise.all(['objects_attrs.json', 'objects_vals.json', 'objects_offs.json', 'objects_avs.json']
            .map(function (f) { return fetchJson(base + f); })).then(function (db) {
            var attrs = db[0], vals = db[1], offs = db[2], avs = db[3], parts = [];
            for (var id = 1; id < offs.length; id++) {
                var end = id < offs.length - 1 ? offs[id + 1] * 2 : avs.length, part = {id: id, name: null, props: []};
                for (var i = offs[id] * 2; i < end; i += 2) {
                    var a = attrs[avs[i]], value = vals[avs[i + 1]];
                    if (a[0] === 'name') part.name = String(value);
                    else if (a[0] !== 'parent' && a[0] !== 'child' && a[5]) part.props.push([a[1] || 'DEFAULT_CATEGORY', a[5], value]);
                }
                if (part.props.length || part.name) { part.name = part.name || 'Object ' + id; parts.push(part); }
            }
            return parts;
        });
    }
    function start(parts) {
        v.parts = parts; draw();
        call('putSheets', 'Sheet 1', query.item || '');
        call('setLoadingProgress', 2, 100);
        call('objectTreeCreated');
        call('geometryLoaded');
    }
    var pressTimer = null, pressed = false;
    canvas.addEventListener('touchstart', function (e) {
        var t = e.touches[0]; pressed = false;
        if (v.markup) { v.markup.strokes.push({color: v.markup.color, points: [[t.clientX, t.clientY]]}); v.markup.redo = []; return; }
        pressTimer = setTimeout(function () {
            pressed = true;
            // The boxes lie in the plane z = 0: the tap there, and the same point from the tapped box's corner.
            var part = partAt(t.clientX, t.clientY), b = part ? boxOf(v.parts.indexOf(part)) : {x: 0, y: 0};
            call('onLongTap', Math.round(t.clientX), Math.round(t.clientY));
            call('onTriggerContextMenu', Math.round(t.clientX), Math.round(t.clientY), part ? part.id : 0, [t.clientX, t.clientY, 0],
                [t.clientX - b.x, t.clientY - b.y, 0], JSON.stringify(v.camera));
        }, 600);
    });
    canvas.addEventListener('touchmove', function (e) {
        clearTimeout(pressTimer);
        if (v.markup) { var t = e.touches[0]; v.markup.strokes[v.markup.strokes.length - 1].points.push([t.clientX, t.clientY]); draw(); }
    });
    canvas.addEventListener('touchend', function (e) {
        clearTimeout(pressTimer);
        if (v.markup) { call('onMarkupHistoryChanged', String(v.markup.strokes.length > 0), String(v.markup.redo.length > 0)); return; }
        if (pressed) return;
        var t = e.changedTouches[0], part = partAt(t.clientX, t.clientY);
        call('onSingleTap', Math.round(t.clientX), Math.round(t.clientY));
        v.select(part ? [part.id] : []);
        call('onSelectionChanged', v.selection);
    });
    function svgOf(markup) {
        return '<svg xmlns="http://www.w3.org/2000/svg" width="' + canvas.width + '" height="' + canvas.height + '">' +
            markup.strokes.map(function (s) {
                return '<polyline fill="none" stroke="' + s.color + '" stroke-width="3" points="' + s.points.join(' ') + '"/>';
            }).join('') + '</svg>';
    }
    // The commands of js_commands.json.
    v.firstPerson = function (on) { v.settings.firstPerson = on; };
    v.setJoystickSize = v.setJoystickPosition = function () {};
    v.enableGravity = function (on) { v.settings.gravity = on; };
    v.setView = function (face) { v.camera.view = face; };
    v.viewCubeMargin = v.viewCubeButton = v.showViewCube = function () {};
    v.markupTool = function (tool) { if (v.markup) v.markup.tool = tool; };
    v.markupStyle = function (key, value) { if (v.markup && key === 'color') v.markup.color = value; };
    v.beginMarkup = function () { v.markup = {tool: 'PEN', color: '#ff0000', strokes: [], redo: []}; };
    v.discardMarkup = function () { v.markup = null; draw(); };
    v.undoMarkup = function () { if (v.markup && v.markup.strokes.length) v.markup.redo.push(v.markup.strokes.pop()); draw(); };
    v.redoMarkup = function () { if (v.markup && v.markup.redo.length) v.markup.strokes.push(v.markup.redo.pop()); draw(); };
    v.loadMarkup = function (svg, layerId) { v.markups[layerId] = svg; call('onLoadedMarkup', JSON.stringify({id: layerId})); };
    v.unloadMarkup = function (layerId) { if (layerId === null) v.markups = {}; else delete v.markups[layerId]; };
    v.saveMarkup = function () {
        if (!v.markup) return;
        call('onMarkupCreated', JSON.stringify({svg: svgOf(v.markup), cameraJson: JSON.stringify(v.camera), screenshot: canvas.toDataURL('image/png')}));
    };
    v.getCamera = function () { return v.camera; };
    v.setCamera = function (camera) { if (camera) v.camera = camera; return true; };
    v.projection = function (kind) { v.camera.projection = kind; };
    v.playAnimation = v.goToTime = function (time) { v.animation.time = Math.min(time, v.animation.duration); call('updateAnimationTime', v.animation.time); };
    v.pauseAnimation = function () {};
    v.stepAnimation = function () { return v.animation.time; };
    v.enableMeasure = function () {};
    v.measureMode = function (mode) { v.measure.mode = mode; };
    v.deselectMeasurements = v.deleteMeasurement = function () {};
    v.sectioning = function (on) { v.settings.sectioning = on; };
    v.explode = function (scale) { v.settings.explode = scale; };
    v.hideAllPins = function (hide) { v.pinsHidden = hide; draw(); };
    v.selectPin = function (id) { v.selectedPin = id; draw(); };
    v.removePin = function (id) { delete v.pins[id]; draw(); };
    v.addPin = function (id, ids, position) { v.pins[id] = {ids: ids, position: position}; draw(); };
    v.setting = function (key, value) { v.settings[key] = value; if (key === 'swapBlackAndWhite') { v.swap = value; draw(); } };
    v.home = function () { v.camera = {position: [0, 0, 10], target: [0, 0, 0], focalLength: v.camera.focalLength, projection: 'perspective'}; };
    v.getProperties = function () {
        var props = {};
        v.parts.forEach(function (part) {
            if (v.selection.indexOf(part.id) >= 0) part.props.forEach(function (p) { props[p[0] + '/' + p[1]] = String(p[2]); });
        });
        Object.keys(props).forEach(function (key) { call('putProperties', key, props[key]); });
        call(Object.keys(props).length ? 'onPropertyRetrievedSuccess' : 'onPropertyRetrievedFailOrEmptyProperties');
    };
    v.select = function (ids) { v.selection = ids || []; draw(); };
    v.screenShot = function (width, height, callback) { call(callback, canvas.toDataURL('image/png')); };
    v.visibility = function (ids, show) { ids.forEach(function (id) { if (show) delete v.hidden[id]; else v.hidden[id] = true; }); draw(); };
    v.layers = function () {};
    v.isolate = function (ids) { v.isolated = ids || []; if (!v.isolated.length) v.hidden = {}; draw(); };
    v.focus = function () {};
    v.isolateLayers = function () {};
    v.hasTopology = function () { return v.parts.length || null; };
    window.addEventListener('resize', draw);
    loadParts().then(start, function (e) {
        call('onError', JSON.stringify({code: 5, message: 'Could not read the model: ' + e.message}));
    });
    return v;
})();
