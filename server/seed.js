// Seeds Parse Server with what the app reads: the Company, its android Configuration and a set of
// Messages (some with a photo, some inactive or test messages). Rows that exist are left alone.
const path = require('path');
const fs = require('fs');
const zlib = require('zlib');

const strings = fs.readFileSync(path.join(__dirname, '..', 'src', 'main', 'res', 'values', 'strings.xml'), 'utf8');
const setting = name => strings.match(new RegExp(`name="${name}"[^>]*>([^<]*)<`))[1];
const base = 'http://127.0.0.1:1337/parse';
const headers = {
  'X-Parse-Application-Id': setting('parse_server_application_id'),
  'X-Parse-Master-Key': setting('parse_server_master_key'),
};
const companyId = setting('parse_company_id');
const company = { __type: 'Pointer', className: 'Company', objectId: companyId };

async function call(method, route, body, type = 'application/json') {
  const res = await fetch(base + route, { method, headers: { ...headers, 'Content-Type': type },
    body: body === undefined ? undefined : (type === 'application/json' ? JSON.stringify(body) : body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${route}: ${JSON.stringify(json)}`);
  return json;
}

// A plain one-colour PNG, width x height, as a message photo.
function png(width, height, [r, g, b]) {
  const crcTable = Array.from({ length: 256 }, (_, n) => {
    let c = n;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    return c >>> 0;
  });
  const crc = buf => { let c = 0xffffffff; for (const x of buf) c = crcTable[(c ^ x) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type), data]);
    const c = Buffer.alloc(4); c.writeUInt32BE(crc(td));
    return Buffer.concat([len, td, c]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(width, 0); ihdr.writeUInt32BE(height, 4); ihdr[8] = 8; ihdr[9] = 2;
  const row = Buffer.concat([Buffer.from([0]), Buffer.alloc(width * 3).map((_, i) => [r, g, b][i % 3])]);
  const raw = Buffer.concat(Array(height).fill(row));
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

async function main() {
  const found = await call('GET', '/classes/Company?where=' + encodeURIComponent(JSON.stringify({ objectId: companyId })));
  if (found.results.length === 0) await call('POST', '/classes/Company', { objectId: companyId, name: 'Northwind' });

  const config = await call('GET', '/classes/Configuration?where=' + encodeURIComponent(JSON.stringify({ platform: 'android', company })));
  if (config.results.length === 0) {
    await call('POST', '/classes/Configuration', {
      platform: 'android', company, supportVersion: '1.0.0', recommededVersion: '1.0.0',
      supportTitle: 'Update required', supportText: 'This version is no longer supported. Please update the app.',
      recommendedTitle: 'New version', recommenedText: 'A new version of the app is available.',
      appURL: 'http://127.0.0.1:1337/app',
    });
  }

  const messages = await call('GET', '/classes/Message?limit=1');
  if (messages.results.length === 0) {
    const colours = [[229, 115, 115], [100, 181, 246], [129, 199, 132], [255, 183, 77]];
    for (let i = 1; i <= 14; i++) {
      const message = {
        title: `Company news ${i}`, previewText: `Short preview of the news number ${i}.`,
        fullText: `Full text of the news number ${i}. Read it in the app and share it with your team.`,
        isActive: i !== 5 && i !== 9, isTestMessage: i === 7, company,
      };
      if (i % 3 === 0) {
        const file = await call('POST', `/files/news${i}.png`, png(64, 48, colours[i % 4]), 'image/png');
        message.photo = { __type: 'File', name: file.name, url: file.url };
      }
      await call('POST', '/classes/Message', message);
    }
  }
  console.log('seeded Company, Configuration and Messages');
}

main().catch(e => { console.error(e.message); process.exit(1); });
