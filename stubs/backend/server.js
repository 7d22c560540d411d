// Stand-in for the company's own back-ends and Mailgun, which cannot be had here. On 127.0.0.1 it
// serves the OAuth server (password-grant token, user info), the HRM REST server in SugarCRM style
// (login, employee details in both shapes, applicants, image upload, set_entry), Mailgun's
// messages call and Firebase Realtime Database REST reads. Answers are computed from the request
// and the files in data/; what the app sends is kept in STATE_DIR (applicants, images, mail).
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const PORT = Number(process.env.BACKEND_PORT || 8090);
const DATA = path.join(__dirname, 'data');
const STATE = process.env.STATE_DIR || path.join(__dirname, '..', '..', 'server', 'run', 'backend');
fs.mkdirSync(path.join(STATE, 'imagefiles'), { recursive: true });

const read = (file, fallback) => fs.existsSync(file) ? JSON.parse(fs.readFileSync(file, 'utf8')) : fallback;
const users = read(path.join(DATA, 'users.json'));
const employees = read(path.join(STATE, 'employees.json'), read(path.join(DATA, 'employees.json')));
const applicants = read(path.join(STATE, 'applicants.json'), []);
const mails = read(path.join(STATE, 'mail.json'), []);
const firebase = read(path.join(DATA, 'firebase.json'));
const tokens = {};
const sessions = new Set();
const save = (name, value) => fs.writeFileSync(path.join(STATE, name), JSON.stringify(value, null, 1));

function send(res, status, body, type = 'application/json') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(typeof body === 'string' ? body : JSON.stringify(body));
}

function form(req, body) {
  return Object.fromEntries(new URLSearchParams(body.toString('utf8')));
}

// The HRM answers with {name, value} pairs, as SugarCRM's get_entry_list does.
function entryList(employee) {
  const nameValueList = {};
  for (const [name, value] of Object.entries(employee)) nameValueList[name] = { name, value };
  return { result_count: 1, total_count: '1', next_offset: 1,
    entry_list: [{ id: employee.id, module_name: 'Leads', name_value_list: nameValueList }], relationship_list: [] };
}

// The company's custom employee_details answer is flat.
function flatEmployee(e) {
  return { application_id: e.id, first_name: e.first_name, last_name: e.last_name, email_address: e.internal_email_address_c,
    status: e.status, begin_work: e.begin_work_c, language: e.lang_communication_c, brand: e.brand_c,
    modified: e.date_modified, workteam: e.workteam_list_c, applicant_source: e.lead_source, alias_name: e.alias_name_c,
    keycard_image: e.keycardimg_c, special_customer_training: e.special_cus_training_c, lawyer_training: e.lawyer_training_c,
    date_lastday_work: e.lastdaywork_c, applicant_img: e.appimg_c, date_90days_showup: e.date90showup_c };
}

function hrm(req, res, route, body) {
  const f = form(req, body);
  let data;
  try { data = JSON.parse(f.rest_data || '{}'); } catch (e) { return send(res, 400, { name: 'Invalid rest_data' }); }
  if (f.method === 'login') {
    const auth = data.user_auth || {};
    if (!auth.user_name) return send(res, 200, { name: 'Invalid Login', number: 10 });
    const id = crypto.randomBytes(13).toString('hex');
    sessions.add(id);
    return send(res, 200, { id, module_name: 'Users', name_value_list: { user_name: { name: 'user_name', value: auth.user_name } } });
  }
  if (!sessions.has(data.session)) return send(res, 200, { name: 'Invalid Session ID', number: 11 });
  if (f.method === 'employee_details') {
    const employee = employees[data.employee];
    if (!employee) return send(res, 200, route === 'custom' ? {} : { result_count: 0, total_count: '0', entry_list: [] });
    return send(res, 200, route === 'custom' ? flatEmployee(employee) : entryList(employee));
  }
  if (f.method === 'set_applicant' && route === 'custom') {
    const application_id = crypto.randomUUID();
    applicants.push({ application_id, ...data.applicant });
    save('applicants.json', applicants);
    return send(res, 200, { application_id });
  }
  if (f.method === 'applicant_image' && route === 'custom') {
    const applicant = applicants.find(a => a.application_id === data.application);
    if (!applicant || !data.file) return send(res, 404, { name: 'No such applicant' });
    applicant.photo = data.file.name;
    fs.writeFileSync(path.join(STATE, 'imagefiles', data.application + '_' + path.basename(data.file.name)),
      Buffer.from(data.file.content, 'base64'));
    save('applicants.json', applicants);
    return send(res, 200, { result: 'ok' });
  }
  if (f.method === 'set_entry' && route === 'standard') {
    const values = Object.fromEntries((data.name_value_list || []).map(p => [p.name, p.value]));
    const employee = employees[values.id];
    if (!employee) return send(res, 404, { name: 'No such lead' });
    Object.assign(employee, values);
    save('employees.json', employees);
    const entry = {};
    for (const name of Object.keys(values)) entry[name] = { name, value: employee[name] };
    return send(res, 200, { id: employee.id, entry_list: entry });
  }
  send(res, 200, { name: 'Unknown method ' + f.method, number: 20 });
}

// Image upload form: one multipart file field "photoimg"; the answer is an HTML snippet that names
// the stored file under imagefiles/.
function upload(req, res, body) {
  const boundary = (req.headers['content-type'] || '').split('boundary=')[1];
  if (!boundary) return send(res, 400, 'No file', 'text/html');
  for (const part of body.toString('latin1').split('--' + boundary)) {
    const head = part.indexOf('\r\n\r\n');
    const disposition = part.slice(0, head);
    if (!/name="photoimg"/.test(disposition)) continue;
    const original = (disposition.match(/filename="([^"]*)"/) || [])[1] || 'photo.jpg';
    const name = crypto.randomBytes(6).toString('hex') + '_' + path.basename(original);
    const content = Buffer.from(part.slice(head + 4, part.length - 2), 'latin1');
    fs.writeFileSync(path.join(STATE, 'imagefiles', name), content);
    return send(res, 200, `<img src='http://127.0.0.1:${PORT}/hrm/imagefiles/${name}' class='preview'>`, 'text/html');
  }
  send(res, 200, 'Please select a photo', 'text/html');
}

function handle(req, res, body) {
  const url = new URL(req.url, 'http://127.0.0.1');
  const p = url.pathname;
  if (req.method === 'POST' && p === '/oauth/token') {
    const f = form(req, body);
    const user = users.find(u => u.username === f.username);
    if (f.grant_type !== 'password' || !user || user.password !== f.password) {
      return send(res, 401, { error: 'invalid_grant', error_description: 'Bad credentials' });
    }
    const access_token = crypto.randomBytes(16).toString('hex');
    tokens['Bearer ' + access_token] = user;
    return send(res, 200, { access_token, token_type: 'Bearer', refresh_token: crypto.randomBytes(16).toString('hex'),
      expires_in: 3600, scope: 'read' });
  }
  if (req.method === 'GET' && p === '/oauth/userinfo') {
    const user = tokens[req.headers.authorization];
    if (!user) return send(res, 401, { error: 'invalid_token' });
    return send(res, 200, { userId: user.userId, firstname: user.firstname, lastname: user.lastname, email: user.email, roles: user.roles });
  }
  if (req.method === 'POST' && p === '/hrm/service/v4_1/rest.php') return hrm(req, res, 'standard', body);
  if (req.method === 'POST' && p === '/hrm/custom/service/rest.php') return hrm(req, res, 'custom', body);
  if (req.method === 'POST' && p === '/hrm/upload.php') return upload(req, res, body);
  if (req.method === 'GET' && p.startsWith('/hrm/imagefiles/')) {
    const file = path.join(STATE, 'imagefiles', path.basename(p));
    if (!fs.existsSync(file)) return send(res, 404, 'Not found', 'text/plain');
    return send(res, 200, fs.readFileSync(file), 'image/jpeg');
  }
  const mail = p.match(/^\/mailgun\/v3\/([^/]+)\/messages$/);
  if (mail && req.method === 'POST') {
    const [, key] = Buffer.from((req.headers.authorization || ' ').split(' ')[1], 'base64').toString().split(':');
    if (!key) return send(res, 401, 'Forbidden', 'text/plain');
    const f = form(req, body);
    if (!f.from || !f.to) return send(res, 400, { message: "'from' and 'to' parameters are missing" });
    const id = `<${Date.now()}.${crypto.randomBytes(4).toString('hex')}@${mail[1]}>`;
    mails.push({ id, domain: mail[1], from: f.from, to: f.to, subject: f.subject, text: f.text });
    save('mail.json', mails);
    return send(res, 200, { id, message: 'Queued. Thank you.' });
  }
  const node = p.match(/^\/firebase\/([A-Za-z0-9_]+)\.json$/);
  if (node && req.method === 'GET') return send(res, 200, firebase[node[1]] === undefined ? null : firebase[node[1]]);
  send(res, 404, { error: 'Not found' });
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    try { handle(req, res, Buffer.concat(chunks)); } catch (e) { send(res, 500, { error: e.message }); }
  });
}).listen(PORT, '127.0.0.1', () => console.log(`back-end stand-in on 127.0.0.1:${PORT}`));
