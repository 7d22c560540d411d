// Starts Parse Server for the app on 127.0.0.1:1337/parse, on PostgreSQL (DATABASE_URI), with the
// app id, client key and master key from the app's strings.xml. start.sh runs it from run/, so its
// logs go to run/logs and the files adapter keeps files in run/files.
const path = require('path');
const fs = require('fs');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const strings = fs.readFileSync(path.join(__dirname, '..', 'src', 'main', 'res', 'values', 'strings.xml'), 'utf8');
const setting = name => strings.match(new RegExp(`name="${name}"[^>]*>([^<]*)<`))[1];
const url = 'http://127.0.0.1:1337/parse';

ParseServer.startApp({
  appId: setting('parse_server_application_id'),
  clientKey: setting('parse_server_client_key'),
  masterKey: setting('parse_server_master_key'),
  databaseURI: process.env.DATABASE_URI,
  filesAdapter: new FSFilesAdapter(),
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  serverURL: url,
  publicServerURL: url,
  allowCustomObjectId: true,
  allowClientClassCreation: true,
});
