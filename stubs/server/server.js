// Stand-in for the app's backend server, for local runs and tests: the HTTP API of the app and of
// the live classroom, plus the classroom's socket.io channel, kept in memory and seeded from
// seed.json. A /control/... API acts as the teacher and lets tests read SMS codes and state.
// Usage: node server.js <port>   (0 picks a free port; prints "listening on <port>" when ready)
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const path = require('path');
const zlib = require('zlib');
const express = require('express');
const multer = require('multer');
const socketio = require('socket.io');

const TOKEN_TTL = 2 * 3600 * 1000;
const REFRESH_TTL = 14 * 24 * 3600 * 1000;
const CODE_TTL = 10 * 60 * 1000;
const STATES = { upcoming: 0, live: 1, finished: 2 };
const LIVE_TEXT = ['未开始', '直播中', '已结束'];
const SIGN_KEY = crypto.randomBytes(16);

let db;
let base = 'http://127.0.0.1';

const log = (...a) => console.log(new Date().toISOString().slice(11, 19), ...a);
const md5 = s => crypto.createHash('md5').update(s, 'utf8').digest('hex');
const sha256 = s => crypto.createHash('sha256').update(s, 'utf8').digest('hex');
const pad = n => String(n).padStart(2, '0');
const fmt = ms => {
  const d = new Date(ms);
  return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
};
const dayOf = ms => fmt(ms).slice(0, 10);
// Accepts "2024-5-7" as well as "2024-05-07"; day 31 of a shorter month still compares correctly.
const dayKey = s => {
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})/.exec(String(s || ''));
  return m ? `${m[1]}-${pad(+m[2])}-${pad(+m[3])}` : null;
};
const params = req => Object.assign({}, req.query, req.body);

function hashPwd(pwd) {
  const salt = crypto.randomBytes(8).toString('hex');
  return salt + ':' + sha256(salt + pwd);
}
function checkPwd(stored, pwd) {
  const [salt, hash] = String(stored).split(':');
  return !!stored && sha256(salt + String(pwd || '')) === hash;
}

function startOf(c, now) {
  if (c.minutes != null) return Math.floor(now / 60000) * 60000 + c.minutes * 60000;
  const d = new Date(now);
  const [h, m] = c.time.split(':').map(Number);
  d.setDate(d.getDate() + c.day);
  d.setHours(h, m, 0, 0);
  return d.getTime();
}

function load() {
  const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
  const now = Date.now();
  db = {
    users: seed.users.map(u => ({ id: u.id, hash_id: u.hash_id, tel: u.tel, nickname: u.nickname, sex: u.sex || 0,
      img: u.img, pwd: u.password ? hashPwd(u.password) : null, calendar: [], viewed: [] })),
    teachers: seed.teachers,
    courses: seed.courses.map(c => ({ id: c.id, hash_id: c.hash_id, title: c.title, teacher: c.teacher, word: c.word,
      islive: STATES[c.state], course_type: c.course_type || 1, start: startOf(c, now), duration: c.duration, room: c.room, students: c.students,
      stu_record: c.stu_record || 0, records: c.records || [], reports: c.reports || {} })),
    help: seed.help,
    school: seed.school,
    sms: {}, tokens: {}, rooms: {}, uploads: {},
    logs: { ding: [], packets: [], errors: [], hands: [], kicks: [] },
  };
  db.courses.filter(c => c.islive === 1).forEach(addTeacher);
}

// ---- accounts and tokens ----

const byTel = tel => db.users.find(u => u.tel === String(tel || ''));
const byCourse = hash => db.courses.find(c => c.hash_id === String(hash || ''));
const teacherOf = c => db.teachers.find(t => t.id === c.teacher);

function issue(u) {
  const token = crypto.randomBytes(20).toString('hex');
  db.tokens[token] = { user: u.id, expires: Date.now() + TOKEN_TTL };
  return { token_type: 'Bearer', access_token: token, expires_in: TOKEN_TTL / 1000 };
}
const bearer = req => String(req.get('authorization') || '').replace(/^Bearer\s+/i, '').trim();

function loginData(u) {
  return Object.assign(issue(u), { hash_id: u.hash_id, nickname: u.nickname, tel: u.tel, haspwd: !!u.pwd, focus_webchat: false });
}
function userInfo(u, origin) {
  return { id: u.id, hash_id: u.hash_id, tel: u.tel, nickname: u.nickname, sex: u.sex, imgurl: origin + u.img,
    haspwd: !!u.pwd, focus_webchat: false };
}
function newUser(tel, nickname) {
  const u = { id: Math.max(...db.users.map(x => x.id)) + 1, hash_id: 'u' + crypto.randomBytes(3).toString('hex'), tel,
    nickname: nickname || '学员' + tel.slice(-4), sex: 0, img: '', pwd: null, calendar: [], viewed: [] };
  u.img = `/img/avatar-${u.hash_id}.png`;
  db.users.push(u);
  log(`new user ${u.hash_id} for ${tel}`);
  return u;
}

// The sign is SignUtil.generateSign: md5(tel[1..4) + time[5..] + "zmclass" + tel[7..]).
function signOf(tel, time) {
  if (tel.length < 7 || time.length < 5) return null;
  return md5(tel.substring(1, 4) + time.substring(5) + 'zmclass' + tel.substring(7));
}
function takeCode(tel, code) {
  const s = db.sms[tel];
  if (!s || s.used || s.code !== String(code || '') || Date.now() - s.sent > CODE_TTL) return false;
  s.used = true;
  return true;
}

// ---- live rooms ----

function roomOf(c) {
  if (!db.rooms[c.hash_id]) {
    db.rooms[c.hash_id] = { key: 'room-' + c.room.id, members: new Map(), sockets: new Map(), entered: {},
      onoff: { ishand: 1, ischat: 1, roomtype: 2, max: '', boardscale: 100 }, userIndex: 0, onoffIndex: 0, chat: [] };
  }
  return db.rooms[c.hash_id];
}
const usersOf = room => Object.fromEntries(room.members);

function addTeacher(c) {
  const t = teacherOf(c), room = roomOf(c);
  room.members.delete(t.hash_id);
  const teacher = { hash_id: t.hash_id, nickname: t.nickname, imgurl: base + t.img, isteacher: 1, plat: 1, voice: 1,
    board: 1, camera: 1, zan: 0, platform: 1 };
  room.members = new Map([[t.hash_id, teacher], ...room.members]);
  return t;
}

function emit(room, event, payload) {
  io.to(room.key).emit(event, payload);
  log(`socket ${room.key} -> ${event}`, JSON.stringify(payload).slice(0, 200));
  return { event, payload };
}
function addUsers(room, hashid, socketid) {
  room.userIndex++;
  return emit(room, 'addusers', { index: room.userIndex, hashid, socketid, users: usersOf(room), onoff: room.onoff });
}
function leave(room, hash) {
  if (!room.members.delete(hash)) return;
  room.sockets.delete(hash);
  room.userIndex++;
  emit(room, 'cutusers', { index: room.userIndex, users: usersOf(room) });
}

// ---- images generated in code ----

const CRC = Array.from({ length: 256 }, (_, n) => {
  for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1;
  return n >>> 0;
});
function crc32(buf) {
  let c = ~0;
  for (const b of buf) c = CRC[(c ^ b) & 255] ^ (c >>> 8);
  return ~c >>> 0;
}
function png(size, color) {
  const raw = Buffer.alloc((size * 3 + 1) * size);
  for (let y = 0; y < size; y++) for (let x = 0; x < size; x++) raw.set(color(x, y), y * (size * 3 + 1) + 1 + x * 3);
  const chunk = (type, data) => {
    const body = Buffer.concat([Buffer.from(type), data]), out = Buffer.alloc(8 + data.length + 4);
    out.writeUInt32BE(data.length, 0);
    body.copy(out, 4);
    out.writeUInt32BE(crc32(body), 8 + data.length);
    return out;
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr[8] = 8;
  ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}
// A QR-like picture (three finder squares, modules from the name's hash), or a plain colour square.
function image(name) {
  const h = crypto.createHash('sha512').update(name).digest();
  if (!name.startsWith('qrcode')) return png(64, () => [h[0], h[1], h[2]]);
  const N = 25, S = 8;
  const dark = (x, y) => {
    if (x < 0 || y < 0 || x >= N || y >= N) return false;
    for (const [fx, fy] of [[0, 0], [N - 7, 0], [0, N - 7]]) {
      const dx = x - fx, dy = y - fy;
      if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
        if (dx < 0 || dy < 0 || dx > 6 || dy > 6) return false;
        return dx === 0 || dy === 0 || dx === 6 || dy === 6 || (dx >= 2 && dx <= 4 && dy >= 2 && dy <= 4);
      }
    }
    return (h[(y * N + x) % 64] >> (x % 8)) & 1;
  };
  return png((N + 4) * S, (x, y) => (dark(Math.floor(x / S) - 2, Math.floor(y / S) - 2) ? [0, 0, 0] : [255, 255, 255]));
}

// ---- HTTP ----

const app = express();
const server = http.createServer(app);
const io = socketio(server, { serveClient: false });
const upload = multer({ storage: multer.memoryStorage(), limits: { fieldSize: 10 << 20, fileSize: 10 << 20 } });

const reply = (res, code, msg, data) => res.json({ meta: { code, msg }, data: data === undefined ? {} : data });
const origin = req => 'http://' + (req.get('host') || base.slice(7));

function auth(req, res, next) {
  const rec = db.tokens[bearer(req)];
  if (!rec) return reply(res, 400, '登录信息无效，请重新登录');
  if (rec.expires < Date.now()) return reply(res, 400, '登录已过期');
  req.user = db.users.find(u => u.id === rec.user);
  next();
}

app.use(express.json({ limit: '10mb' }));
app.use(express.urlencoded({ extended: true, limit: '10mb' }));
app.use((req, res, next) => {
  log(req.method, req.path);
  next();
});

app.post('/api/sms/send/zmcode', (req, res) => {
  const p = params(req), tel = String(p.tel || '');
  if (!/^1\d{10}$/.test(tel)) return reply(res, 422, '手机号格式不正确');
  if (String(p.data || '') !== signOf(tel, String(p.time || ''))) return reply(res, 422, '签名校验失败');
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  db.sms[tel] = { code, sent: Date.now(), used: false };
  log(`sms code for ${tel}: ${code}`);
  reply(res, 200, '验证码已发送');
});

app.post('/api/login/save', (req, res) => {
  const p = params(req), tel = String(p.tel || '');
  if (!takeCode(tel, p.code)) return reply(res, 422, '验证码错误或已过期');
  reply(res, 200, '登录成功', loginData(byTel(tel) || newUser(tel, p.nickname)));
});

app.post('/api/login/pwdsave', (req, res) => {
  const p = params(req), u = byTel(p.tel);
  if (!u) return reply(res, 422, '该手机号未注册');
  if (!u.pwd) return reply(res, 422, '该账号未设置密码，请使用验证码登录');
  if (!checkPwd(u.pwd, p.password)) return reply(res, 422, '密码错误');
  reply(res, 200, '登录成功', loginData(u));
});

app.post('/api/auth/register', (req, res) => {
  const p = params(req), tel = String(p.tel || ''), nickname = String(p.nickname || '').trim();
  if (!/^1\d{10}$/.test(tel)) return reply(res, 422, '手机号格式不正确');
  if (byTel(tel)) return reply(res, 422, '该手机号已注册');
  if (!p.password) return reply(res, 422, '请输入密码');
  if (nickname.length < 2 || nickname.length > 20) return reply(res, 422, '请设置2-20位昵称');
  if (!takeCode(tel, p.code)) return reply(res, 422, '验证码错误或已过期');
  const u = newUser(tel, nickname);
  u.pwd = hashPwd(String(p.password));
  reply(res, 200, '注册成功', { hash_id: u.hash_id, tel });
});

app.post('/api/login/forgotpwd', (req, res) => {
  const p = params(req), u = byTel(p.tel);
  if (!u) return reply(res, 422, '该手机号未注册');
  if (!p.newpwd1 || p.newpwd1 !== p.newpwd2) return reply(res, 422, '两次输入的密码不一致');
  if (!takeCode(u.tel, p.code)) return reply(res, 422, '验证码错误或已过期');
  u.pwd = hashPwd(String(p.newpwd1));
  for (const t in db.tokens) if (db.tokens[t].user === u.id) delete db.tokens[t];
  reply(res, 200, '密码重置成功');
});

function refresh(req, res) {
  const rec = db.tokens[bearer(req)], u = rec && db.users.find(x => x.id === rec.user);
  if (!u || Date.now() - rec.expires > REFRESH_TTL) return reply(res, 400, '登录已失效，请重新登录');
  reply(res, 200, '刷新成功', issue(u));
}
app.post(['/api/login/refresh', '/api/live/token/refresh'], refresh);

app.post('/api/login/code/setpwd', auth, (req, res) => {
  const p = params(req), u = req.user, nickname = String(p.nickname || '').trim();
  if (!p.password) return reply(res, 422, '密码不能为空');
  if (nickname && (nickname.length < 2 || nickname.length > 20)) return reply(res, 422, '请设置2-20位昵称');
  u.pwd = hashPwd(String(p.password));
  if (nickname) u.nickname = nickname;
  reply(res, 200, '设置成功', userInfo(u, origin(req)));
});

app.post('/api/login/changepwd', auth, (req, res) => {
  const p = params(req), u = req.user, pwd = p.newpwd1 || p.password;
  if (u.pwd && !checkPwd(u.pwd, p.oldpwd)) return reply(res, 422, '原密码错误');
  if (!pwd || (p.newpwd2 !== undefined && p.newpwd2 !== pwd)) return reply(res, 422, '两次输入的密码不一致');
  u.pwd = hashPwd(String(pwd));
  reply(res, 200, '修改成功');
});

// ---- courses ----

function courseItem(c, u, o) {
  const t = teacherOf(c);
  return { id: c.id, hash_id: c.hash_id, title: c.title, course_type: c.course_type, word: c.word, islive: c.islive,
    livestatus: LIVE_TEXT[c.islive], expectstart: fmt(c.start), expectend: fmt(c.start + c.duration * 60000),
    duration: c.duration, nickname: t.nickname, teacher_img: o + t.img, logo_url: o + db.school.logo,
    stu_record: c.stu_record, rate_status: c.reports[u.id] ? 1 : 0, up_top: 1, isplat: 0, room_id: c.room.id,
    recordlist: c.records.map((f, i) => ({ id: i + 1, title: `第${i + 1}段`, fileurl: o + f })) };
}
const mine = u => db.courses.filter(c => c.students.includes(u.id));
const byStart = (a, b) => a.start - b.start;

function pageOf(req, res, rows) {
  const p = params(req), page = Math.max(1, parseInt(p.page, 10) || 1);
  const size = Math.max(1, parseInt(p.pagesize || p.page_size || p.limit || p.size, 10) || 10);
  const list = rows.slice((page - 1) * size, page * size).map(c => courseItem(c, req.user, origin(req)));
  reply(res, 200, 'ok', { list, count: rows.length, more: page * size < rows.length, page, pagesize: size });
}

// Without a date: live first, then upcoming (soonest first), then finished (latest first).
app.get('/api/course/list', auth, (req, res) => {
  const p = params(req), day = dayKey(p.date || p.day);
  const rank = c => [1, 0, 2].indexOf(c.islive);
  const rows = day ? mine(req.user).filter(c => dayOf(c.start) === day).sort(byStart)
    : mine(req.user).sort((a, b) => rank(a) - rank(b) || (a.islive === 2 ? b.start - a.start : a.start - b.start));
  pageOf(req, res, rows);
});

app.get('/api/course/history', auth, (req, res) => {
  pageOf(req, res, mine(req.user).filter(c => c.islive === 2).sort((a, b) => b.start - a.start));
});

app.get('/api/course/rate/status', auth, (req, res) => {
  const unread = mine(req.user).some(c => c.reports[req.user.id] && !req.user.viewed.includes(c.hash_id));
  reply(res, 200, 'ok', { status: unread ? 1 : 0 });
});

app.get('/api/course/apparise', auth, (req, res) => {
  const u = req.user, c = byCourse(params(req).hash_id), r = c && c.reports[u.id], o = origin(req);
  if (!r) return reply(res, 404, '暂无课程报告');
  if (!u.viewed.includes(c.hash_id)) u.viewed.push(c.hash_id);
  reply(res, 200, 'ok', Object.assign({ hash_id: c.hash_id, course_title: c.title, course_total: c.duration * 60,
    nickname: u.nickname, imgurl: o + u.img, logo_url: o + db.school.logo }, r));
});

app.get('/api/course/calendar/number', auth, (req, res) => {
  const p = params(req), from = dayKey(p.start_time), to = dayKey(p.end_time), counts = {};
  if (!from || !to) return reply(res, 422, '日期格式不正确');
  for (const c of mine(req.user)) {
    const d = dayOf(c.start);
    if (d >= from && d <= to) counts[d] = (counts[d] || 0) + 1;
  }
  reply(res, 200, 'ok', Object.keys(counts).sort().map(d => {
    const [year, month, day] = d.split('-').map(Number);
    return { year, month, day, num: counts[d] };
  }));
});

// Upcoming courses not yet written to the device calendar (see calendar/save).
app.get('/api/course/calendar/list', auth, (req, res) => {
  const rows = mine(req.user).filter(c => c.islive === 0 && !req.user.calendar.includes(c.hash_id)).sort(byStart);
  reply(res, 200, 'ok', rows.map(c => ({ hash_id: c.hash_id, title: c.title, expectstart: fmt(c.start),
    expectend: fmt(c.start + c.duration * 60000) })));
});

app.post('/api/course/calendar/save', auth, (req, res) => {
  const p = params(req), ids = [].concat(p.course_hashid || p['course_hashid[]'] || []);
  for (const id of ids) if (byCourse(id) && !req.user.calendar.includes(id)) req.user.calendar.push(id);
  reply(res, 200, '保存成功', { saved: req.user.calendar });
});

// A course word lets the user join the course: it is added to the user's courses.
app.post('/api/course/word', auth, (req, res) => {
  const word = String(params(req).word || '').trim().toUpperCase();
  const c = db.courses.find(x => x.word.toUpperCase() === word);
  if (!c) return reply(res, 404, '课程口令不存在，请确认后重新输入');
  if (c.islive === 2) return reply(res, 422, '该课程已结束');
  if (!c.students.includes(req.user.id)) c.students.push(req.user.id);
  reply(res, 200, 'ok', courseItem(c, req.user, origin(req)));
});

app.get('/api/help/detail', (req, res) => {
  const h = db.help.find(x => String(x.id) === String(params(req).id));
  if (!h) return reply(res, 404, '页面不存在');
  reply(res, 200, 'ok', { res: h });
});

// ---- profile ----

app.get('/api/users/info', auth, (req, res) => reply(res, 200, 'ok', userInfo(req.user, origin(req))));

app.post('/api/users/info', auth, (req, res) => {
  const p = params(req), u = req.user, value = String(p.value || '').trim();
  if (p.key === 'nickname') {
    if (value.length < 2 || value.length > 20) return reply(res, 422, '请设置2-20位昵称');
    u.nickname = value;
  } else if (p.key === 'sex') {
    u.sex = parseInt(value, 10) || 0;
  } else {
    return reply(res, 422, '不支持修改该字段');
  }
  reply(res, 200, '修改成功', userInfo(u, origin(req)));
});

// Parts "img" (a file, or text that is base64 when "type" is base64) and "type".
app.post('/api/users/face', auth, upload.any(), (req, res) => {
  const file = (req.files || []).find(f => f.fieldname === 'img'), text = String(req.body.img || '');
  const buf = file ? file.buffer
    : req.body.type === 'base64' ? Buffer.from(text.replace(/^data:[^,]*,/, ''), 'base64') : Buffer.from(text);
  if (!buf.length) return reply(res, 422, '图片不能为空');
  const ext = buf[0] === 0x89 && buf[1] === 0x50 ? 'png' : buf[0] === 0xff && buf[1] === 0xd8 ? 'jpg' : 'bin';
  const name = `${req.user.hash_id}-${Date.now()}.${ext}`;
  db.uploads[name] = { user: req.user.hash_id, buf };
  req.user.img = '/uploads/' + name;
  const url = origin(req) + req.user.img;
  reply(res, 200, '上传成功', { url, imgurl: url });
});

app.get('/api/users/attention', auth, (req, res) => reply(res, 200, 'ok', { url: origin(req) + '/img/qrcode.png' }));

// Image URLs may carry a size suffix such as "-80.80", which is ignored.
const images = {};
app.get('/img/:name', (req, res) => {
  const name = req.params.name.replace(/-\d+\.\d+$/, '');
  res.type('png').send(images[name] || (images[name] = image(name)));
});
app.get('/uploads/:name', (req, res) => {
  const up = db.uploads[req.params.name.replace(/-\d+\.\d+$/, '')];
  if (!up) return res.sendStatus(404);
  res.type(path.extname(req.params.name) === '.jpg' ? 'jpeg' : 'png').send(up.buf);
});

// ---- live room HTTP (zmlive http.ApiService) ----

const byRoom = id => db.courses.find(c => String(c.room.id) === String(id));
const userSig = u => crypto.createHmac('sha256', SIGN_KEY).update(u.hash_id).digest('base64');

// Code 200 while the class is live, 202 before it starts.
app.get('/api/live/room/detail', auth, (req, res) => {
  const p = params(req), u = req.user, o = origin(req);
  const c = byCourse(p.hash_id || p.course_hash_id || p.course_hashid);
  if (!c) return reply(res, 404, '课程不存在');
  if (!c.students.includes(u.id)) return reply(res, 403, '您未报名该课程');
  if (c.islive === 2) return reply(res, 203, '本节课已结束');
  const t = teacherOf(c), me = roomOf(c).members.get(u.hash_id);
  reply(res, c.islive === 1 ? 200 : 202, c.islive === 1 ? '课程直播中' : '课程未开始', {
    course: { id: c.id, hash_id: c.hash_id, title: c.title, islive: c.islive, course_type: c.course_type, expectstart: fmt(c.start),
      expectend: fmt(c.start + c.duration * 60000), duration: c.duration, up_top: 1, isplat: 0, logo_url: o + db.school.logo,
      teacherhash: { id: t.id, hash_id: t.hash_id, nickname: t.nickname, imgurl: o + t.img }, teacherfrom: { platform: 1 } },
    room: { id: c.room.id, hash_id: c.room.hash_id },
    info: { id: u.id, hash_id: u.hash_id, nickname: u.nickname, imgurl: o + u.img, usersig: userSig(u) },
    users: { id: u.id, isteacher: 0, detail: { zan: me ? me.zan : 0, imgurl: o + u.img, nickname: u.nickname } },
  });
});

app.get('/api/live/room/chat', auth, (req, res) => {
  const c = byRoom(params(req).room_id);
  if (!c) return reply(res, 404, '房间不存在');
  const chat = roomOf(c).chat;
  reply(res, 200, 'ok', { list: chat, count: chat.length });
});

app.post('/api/live/room/operate', auth, (req, res) => {
  const p = params(req), c = byRoom(p.room_id), type = p.type || p.operate || p.op;
  if (!c) return reply(res, 404, '房间不存在');
  if (type !== 'hand') return reply(res, 422, '不支持的操作');
  if (!roomOf(c).onoff.ishand) return reply(res, 422, '讲师已禁止举手');
  db.logs.hands.push({ course: c.hash_id, room_id: c.room.id, hash_id: req.user.hash_id, nickname: req.user.nickname, time: fmt(Date.now()) });
  reply(res, 200, '举手成功');
});

app.post('/api/live/room/clear', auth, (req, res) => {
  const c = byRoom(params(req).room_id);
  if (!c) return reply(res, 404, '房间不存在');
  leave(roomOf(c), req.user.hash_id);
  reply(res, 200, 'ok');
});

// Lost-packet reports, error reports and join (type 3) / leave (type 4) logs are stored as sent.
for (const [route, kind] of [['/api/live/report/packets', 'packets'], ['/api/live/report/errors', 'errors'], ['/api/live/ding', 'ding']]) {
  app.post(route, auth, (req, res) => {
    db.logs[kind].push(Object.assign({ user: req.user.hash_id, time: fmt(Date.now()) }, params(req)));
    reply(res, 200, '保存成功');
  });
}

app.use('/api', (req, res) => reply(res, 404, '接口不存在'));

// ---- socket.io room channel ----

const parse = d => {
  try {
    return typeof d === 'string' ? JSON.parse(d) : d || {};
  } catch (e) {
    return {};
  }
};

io.on('connection', socket => {
  let me = null; // { course, room, hash }
  socket.on('login', d => {
    const p = parse(d), c = byRoom(p.room_id), u = db.users.find(x => x.hash_id === p.hash_id);
    if (!c || !u) return log(`socket ${socket.id} login refused`, JSON.stringify(p));
    const room = roomOf(c), prev = room.members.get(u.hash_id), oldId = room.sockets.get(u.hash_id);
    me = { course: c, room, hash: u.hash_id };
    room.members.set(u.hash_id, prev || { hash_id: u.hash_id, nickname: p.nickname || u.nickname, imgurl: p.imgurl || base + u.img,
      isteacher: 0, plat: p.up_top === 1 ? 1 : 0, voice: 0, board: 0, camera: 1, zan: p.zan || 0, platform: p.platform || 3 });
    room.sockets.set(u.hash_id, socket.id);
    socket.join(room.key);
    // A second login of the same user: the old socket sees another socketid for its hashid and leaves.
    addUsers(room, u.hash_id, socket.id);
    if (oldId && oldId !== socket.id) {
      db.logs.kicks.push({ course: c.hash_id, hash_id: u.hash_id, old: oldId, new: socket.id, time: fmt(Date.now()) });
      const old = io.sockets.connected[oldId];
      if (old) old.leave(room.key);
    }
  });
  socket.on('enter', () => {
    if (me) me.room.entered[me.hash] = fmt(Date.now());
  });
  socket.on('userslist', () => {
    if (!me) return;
    socket.emit('userslist', { hashid: me.hash, socketid: me.room.sockets.get(me.hash) || '', users: usersOf(me.room), onoff: me.room.onoff });
  });
  socket.on('im', d => {
    const p = parse(d);
    if (!me || me.room.sockets.get(me.hash) !== socket.id) return;
    const msg = { hash_id: me.hash, nickname: String(p.nickname || ''), type: String(p.type || 'TEXT'), text: String(p.text || ''), time: fmt(Date.now()) };
    if (msg.type === 'TEXT' && (!me.room.onoff.ischat || !msg.text)) return;
    if (msg.type === 'HAND' && !me.room.onoff.ishand) return;
    if (msg.type === 'TEXT') me.room.chat.push(msg);
    emit(me.room, 'im', msg);
  });
  socket.on('onoff', d => {
    const p = parse(d);
    if (!me || p.type !== 'boardscale') return;
    me.room.onoff.boardscale = Number(p.status) || 100;
    me.room.onoffIndex++;
    socket.to(me.room.key).emit('onoff', { type: p.type, status: me.room.onoff.boardscale, index: me.room.onoffIndex, onoff: me.room.onoff });
  });
  socket.on('disconnect', () => {
    if (me && me.room.sockets.get(me.hash) === socket.id) leave(me.room, me.hash);
  });
});

// ---- control API: act as the teacher, read test data ----

const control = express.Router();
app.use('/control', control);

// Each returns the socket event it emitted; errors are thrown as strings.
const teacherActions = {
  start(c, room) {
    if (c.islive === 2) throw 'the class is over';
    c.islive = 1;
    const t = addTeacher(c);
    addUsers(room, t.hash_id, '');
    return emit(room, 'create', { teacher_hash_id: t.hash_id, course_hash_id: c.hash_id, room_id: c.room.id });
  },
  permission(c, room, p) {
    const m = room.members.get(p.hash_id), type = p.type, value = Number(p.value !== undefined ? p.value : 1);
    if (!m) throw 'user not in the room';
    if (!['plat', 'board', 'voice', 'camera'].includes(type)) throw 'type must be plat, board, voice or camera';
    m[type] = value;
    if (type === 'plat' && !value) m.voice = m.board = 0;
    return emit(room, 'permission', { type, nickname: m.nickname, users: { [m.hash_id]: m } });
  },
  platbatch(c, room, p) {
    const status = Number(p.status !== undefined ? p.status : 1);
    if (!['board', 'voice'].includes(p.type)) throw 'type must be board or voice';
    for (const m of room.members.values()) if (!m.isteacher && m.plat === 1) m[p.type] = status;
    room.userIndex++;
    return emit(room, 'platbatch', { type: p.type, status, index: room.userIndex, users: usersOf(room) });
  },
  onoff(c, room, p) {
    const status = Number(p.status !== undefined ? p.status : 1);
    if (!['ishand', 'ischat', 'roomtype', 'boardscale'].includes(p.type)) throw 'type must be ishand, ischat, roomtype or boardscale';
    room.onoff[p.type] = status;
    if (p.type === 'roomtype') room.onoff.max = status === 1 ? p.max || teacherOf(c).hash_id : '';
    room.onoffIndex++;
    return emit(room, 'onoff', { type: p.type, status, index: room.onoffIndex, onoff: room.onoff });
  },
  // TEXT (kept in the chat history), ZAN, PLATZAN, KICK or MAX, sent by the teacher unless hash_id says otherwise.
  im(c, room, p) {
    const t = teacherOf(c), target = room.members.get(p.hash_id);
    const msg = { hash_id: p.hash_id || t.hash_id, nickname: p.nickname || (target ? target.nickname : t.nickname),
      type: p.type || 'TEXT', text: String(p.text !== undefined ? p.text : ''), time: fmt(Date.now()) };
    if (msg.type === 'TEXT') room.chat.push(msg);
    if (msg.type === 'ZAN' && target) target.zan++;
    if (msg.type === 'MAX') room.onoff.max = msg.text === '1' ? msg.hash_id : '';
    return emit(room, 'im', msg);
  },
  over(c, room) {
    c.islive = 2;
    const out = emit(room, 'over', { course_hash_id: c.hash_id });
    room.members.clear();
    room.sockets.clear();
    return out;
  },
  feeover: (c, room) => emit(room, 'feeover', { course_hash_id: c.hash_id }),
  feeowe: (c, room) => emit(room, 'feeowe', { course_hash_id: c.hash_id }),
};

const findCourse = key => db.courses.find(c => c.hash_id === key || String(c.room.id) === key ||
  c.word.toUpperCase() === key.toUpperCase());

function roomState(c) {
  const r = roomOf(c);
  return { course: c.hash_id, room_id: c.room.id, islive: c.islive, members: usersOf(r), sockets: Object.fromEntries(r.sockets),
    entered: r.entered, onoff: r.onoff, userIndex: r.userIndex, onoffIndex: r.onoffIndex, chat: r.chat };
}

control.get('/rooms/:key', (req, res) => {
  const c = findCourse(req.params.key);
  c ? res.json(roomState(c)) : res.status(404).json({ error: 'no such room' });
});

control.post('/rooms/:key/:action', (req, res) => {
  const c = findCourse(req.params.key), act = teacherActions[req.params.action];
  if (!c || !act) return res.status(404).json({ error: 'no such room or action' });
  try {
    res.json(Object.assign({ ok: true }, act(c, roomOf(c), params(req))));
  } catch (e) {
    res.status(422).json({ error: String(e) });
  }
});

control.get('/sms', (req, res) => {
  const tel = String(params(req).tel || ''), s = db.sms[tel];
  s ? res.json({ tel, code: s.code, sent_at: fmt(s.sent), used: s.used }) : res.status(404).json({ error: 'no code sent to ' + tel });
});

// Expires one token (token=...) or every token of a user (tel=...); they can still be refreshed.
control.post('/token/expire', (req, res) => {
  const p = params(req), u = byTel(p.tel);
  let expired = 0;
  for (const [t, rec] of Object.entries(db.tokens)) {
    if (t === p.token || (u && rec.user === u.id)) {
      rec.expires = Date.now() - 1;
      expired++;
    }
  }
  res.json({ ok: true, expired });
});

control.get('/state', (req, res) => {
  res.json({
    users: db.users.map(u => Object.assign(userInfo(u, origin(req)), { calendar: u.calendar, viewed_reports: u.viewed })),
    courses: db.courses.map(c => ({ hash_id: c.hash_id, word: c.word, islive: c.islive, students: c.students })),
    sms: db.sms,
    avatars: Object.entries(db.uploads).map(([name, up]) => ({ user: up.user, url: origin(req) + '/uploads/' + name, bytes: up.buf.length })),
    rooms: Object.fromEntries(Object.keys(db.rooms).map(h => [h, roomState(byCourse(h))])),
    logs: db.logs,
  });
});

// Adds count (default 1) finished courses to the history of the user with tel, each a day earlier.
control.post('/history', (req, res) => {
  const p = params(req), u = byTel(p.tel), n = parseInt(p.count, 10) || 1, t = db.teachers[0];
  if (!u) return res.status(404).json({ error: 'no such user' });
  for (let i = 0; i < n; i++) {
    const id = Math.max(...db.courses.map(c => c.id)) + 1;
    db.courses.push({ id, hash_id: `c${id}fn`, title: `往期课程 第${i + 1}讲`, teacher: t.id, word: `H${id}`, islive: 2,
      course_type: 1, start: Date.now() - (i + 10) * 86400000, duration: 45, room: { id, hash_id: 20000 + id },
      students: [u.id], stu_record: 0, records: [], reports: {} });
  }
  res.json({ ok: true, added: n });
});

control.post('/reset', (req, res) => {
  for (const s of Object.values(io.sockets.connected)) s.disconnect(true);
  load();
  res.json({ ok: true });
});

app.use((err, req, res, next) => {
  log('error', req.method, req.path, err.stack || err);
  reply(res, 500, '服务器错误');
});

server.listen(parseInt(process.argv[2] || '0', 10), '127.0.0.1', () => {
  base = 'http://127.0.0.1:' + server.address().port;
  load();
  console.log('listening on ' + server.address().port);
});
