# Stand-in for the app's server (catalog update, requests, push tokens, warnings), for local runs only.
import argparse
import base64
import json
import os
import re
import shutil
import sqlite3
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))

# The app's BELRINIX_DATABASE_VERSION_MAJOR is 1 and its MINOR 64: a minor above it makes the app download.
MAJOR, MINOR = 1, 65

# The getCreationQuery() statements of data/belrinix/model/*_Table.java, FlowManager.getTableName() filled in.
CATALOG_TABLES = [
    "CREATE TABLE IF NOT EXISTS `contacts`(`id` INTEGER, `name_fam` TEXT, `telefon` TEXT, `email` TEXT, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `cultures`(`id` INTEGER, `cultname` TEXT, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `diseases_details`(`symptoms` TEXT, `conditions` TEXT, `infection_source` TEXT, `eco_value` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES `vermins`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);",
    "CREATE TABLE IF NOT EXISTS `pests_details`(`family` TEXT, `bio_group` TEXT, `damage_target` TEXT, `activity_period` TEXT, `morphology` TEXT, `biology` TEXT, `area` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES `vermins`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);",
    "CREATE TABLE IF NOT EXISTS `photos`(`id` INTEGER, `photo` TEXT, `photodescription` TEXT, `photo_order` INTEGER, `vermin_id` INTEGER, `main_photo` INTEGER, `culture_id` INTEGER, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `preps_for_vermin_culture`(`id` INTEGER, `vermin_for_cultures_id` INTEGER, `preps_id` INTEGER, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `prep_groups`(`id` INTEGER, `groupname` TEXT, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `preps`(`id` INTEGER, `idZZR` INTEGER, `prepname` TEXT, `link` TEXT, `groupid` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`groupid`) REFERENCES `prep_groups`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);",
    "CREATE TABLE IF NOT EXISTS `vermins_cultures`(`id` INTEGER, `vermin_id` INTEGER, `culture_id` INTEGER, `protect_description` TEXT, `alternative_active_substance` TEXT, `comment` TEXT, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `vermin_types`(`id` INTEGER, `type_name` TEXT, PRIMARY KEY(`id`))",
    "CREATE TABLE IF NOT EXISTS `vermins`(`id` INTEGER, `name` TEXT, `vermin_type_id` INTEGER, `long_name` TEXT, `not_in_list` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_type_id`) REFERENCES `vermin_types`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);",
    "CREATE TABLE IF NOT EXISTS `weeds_details`(`family` TEXT, `roots` TEXT, `stems` TEXT, `leaf` TEXT, `flowers` TEXT, `fetus` TEXT, `bio_features` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES `vermins`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);",
]

STATE_TABLES = """
CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY, udid TEXT UNIQUE, username TEXT, email TEXT, phone TEXT);
CREATE TABLE IF NOT EXISTS push_devices(udid TEXT PRIMARY KEY, pushudid TEXT);
CREATE TABLE IF NOT EXISTS orders(id INTEGER PRIMARY KEY, udid TEXT, cultures_id INTEGER DEFAULT 0,
    vermin_type_id INTEGER DEFAULT 0, descriptions TEXT DEFAULT '', comments TEXT DEFAULT '',
    latitude TEXT DEFAULT '0', longitude TEXT DEFAULT '0', updated INTEGER, closed INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS pictures(id INTEGER PRIMARY KEY, order_id INTEGER);
"""

# Form field (RequestBody.fieldMap) -> orders column.
ORDER_FIELDS = {'culturesId': 'cultures_id', 'vermin_type_id': 'vermin_type_id', 'descriptions': 'descriptions',
                'comments': 'comments', 'latitude': 'latitude', 'longitude': 'longitude'}


def load(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return json.load(f)


def build_catalog(path):
    seed = os.path.join(HERE, 'catalog_seed.json')
    if os.path.exists(path) and os.path.getmtime(path) >= os.path.getmtime(seed):
        return
    tmp = path + '.tmp'
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)
    for query in CATALOG_TABLES:
        db.execute(query)
    for table, rows in load('catalog_seed.json').items():
        if table.startswith('_'):
            continue
        for row in rows:
            db.execute('INSERT INTO `%s`(%s) VALUES (%s)' % (table, ', '.join('`%s`' % k for k in row),
                                                             ', '.join('?' * len(row))), list(row.values()))
    db.execute('PRAGMA user_version = 1')  # BelrinixDatabase's getDatabaseVersion()
    db.commit()
    db.close()
    os.replace(tmp, path)


class Handler(BaseHTTPRequestHandler):
    data = ''
    minor = MINOR

    def db(self):
        db = sqlite3.connect(os.path.join(self.data, 'state.db'))
        db.row_factory = sqlite3.Row
        return db

    def reply(self, obj, code=200):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_file(self, path, content_type):
        if not os.path.isfile(path):
            return self.reply({'status': 'not found'}, 404)
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(os.path.getsize(path)))
        self.end_headers()
        with open(path, 'rb') as f:
            shutil.copyfileobj(f, self.wfile)

    def form(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        return {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}

    def route(self, method):
        path = unquote(self.path.split('?')[0]).strip('/')
        db = self.db()
        try:
            with db:
                if method == 'GET' and path == 'database/getVersion':
                    host = self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port
                    return self.reply({'majorVersion': MAJOR, 'minorVersion': self.minor,
                                       'url': 'http://%s/database/file' % host})
                if method == 'GET' and path == 'database/file':
                    return self.send_file(os.path.join(self.data, 'catalog.db'), 'application/octet-stream')
                if method == 'GET' and re.fullmatch(r'photos/\d+\.jpg', path):
                    return self.send_file(os.path.join(self.data, path), 'image/jpeg')
                if method == 'GET' and path.startswith('requests/getOrdersByDeviceId/'):
                    return self.reply(orders_of(db, path.split('/', 2)[2]))
                if method == 'GET' and path == 'pushLogs/android':
                    return self.reply(load('warnings.json')['warnings'])
                if method == 'POST' and path == 'users':
                    return self.reply(*save_request(db, self.data, self.form()))
                if method == 'POST' and path == 'pushAndroid/addPushDevice':
                    f = self.form()
                    db.execute('INSERT OR REPLACE INTO push_devices(udid, pushudid) VALUES (?, ?)',
                               (f['udid'], f['pushudid']))
                    return self.reply({'status': 'ok'})
                m = re.fullmatch(r'requests/setCloseStatus/(\d+)', path)
                if method == 'PUT' and m:
                    closed = db.execute('UPDATE orders SET closed = 1 WHERE id = ? AND closed = 0', (int(m[1]),))
                    return self.reply({'status': 'ok'}) if closed.rowcount else self.reply({'status': 'not found'}, 404)
                self.reply({'status': 'not found'}, 404)
        except (KeyError, ValueError) as e:
            self.reply({'status': 'bad request: %s' % e}, 400)
        finally:
            db.close()

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def do_PUT(self):
        self.route('PUT')


def orders_of(db, udid):
    """The device's user and open requests; agronomist.json (re-read each time) sets what agronomists do."""
    agronomist = load('agronomist.json')
    user = db.execute('SELECT username, email, phone FROM users WHERE udid = ?', (udid,)).fetchone()
    orders = []
    for row in db.execute('SELECT id AS order_id, cultures_id, vermin_type_id, descriptions, comments, latitude, '
                          'longitude, updated AS user_update_date_time FROM orders WHERE udid = ? AND closed = 0 '
                          'ORDER BY id', (udid,)).fetchall():
        order = dict(row, status_id=1, solutions=[], contacts=[], feed_back_comments=None, protect_comments=None,
                     vermin_comments=None, vermin_id=0, vermins_id=0)
        order['photos'] = [{'path': 'photos/%d.jpg' % p['id'], 'pictid': p['id']} for p in
                           db.execute('SELECT id FROM pictures WHERE order_id = ? ORDER BY id', (row['order_id'],))]
        order.update(agronomist.get('*', {}))
        order.update(agronomist.get(str(row['order_id']), {}))
        orders.append(order)
    return {'user': dict(user) if user else None, 'orders': orders}


def save_request(db, data, f):
    """POST users: adds a request, or edits the one named by orderid; returns (answer, HTTP code)."""
    udid, now = f['udid'], int(time.time())
    if 'orderid' in f and not db.execute('SELECT id FROM orders WHERE id = ? AND udid = ? AND closed = 0',
                                         (int(f['orderid']), udid)).fetchone():
        return {'auth': True, 'orderId': f['orderid'], 'status': 0, 'updated': False}, 404
    user = db.execute('SELECT id FROM users WHERE udid = ?', (udid,)).fetchone()
    if user:
        db.execute('UPDATE users SET username = COALESCE(?, username), email = COALESCE(?, email), '
                   'phone = COALESCE(?, phone) WHERE id = ?', (f.get('username'), f.get('email'), f.get('phone'), user['id']))
        user_id = user['id']
    else:
        user_id = db.execute('INSERT INTO users(udid, username, email, phone) VALUES (?, ?, ?, ?)',
                             (udid, f.get('username', ''), f.get('email', ''), f.get('phone', ''))).lastrowid
    values = {column: f[field] for field, column in ORDER_FIELDS.items() if field in f}
    columns = ['udid', 'updated'] + list(values)
    if 'orderid' in f:
        order_id = int(f['orderid'])
        db.execute('UPDATE orders SET %s WHERE id = ?' % ', '.join('%s = ?' % c for c in columns),
                   [udid, now] + list(values.values()) + [order_id])
        for pict_id in filter(None, f.get('imageids', '').split(',')):
            if db.execute('DELETE FROM pictures WHERE id = ? AND order_id = ?', (int(pict_id), order_id)).rowcount:
                os.remove(os.path.join(data, 'photos', '%d.jpg' % int(pict_id)))
    else:
        order_id = db.execute('INSERT INTO orders(%s) VALUES (%s)' % (', '.join(columns), ', '.join('?' * len(columns))),
                              [udid, now] + list(values.values())).lastrowid
    added = []
    for key in sorted((k for k in f if re.fullmatch(r'photo\d+', k)), key=lambda k: int(k[5:])):
        pict_id = db.execute('INSERT INTO pictures(order_id) VALUES (?)', (order_id,)).lastrowid
        with open(os.path.join(data, 'photos', '%d.jpg' % pict_id), 'wb') as out:
            out.write(base64.b64decode(f[key]))
        added.append(pict_id)
    if 'orderid' in f:
        return {'addedpicts': added, 'auth': True, 'orderId': str(order_id), 'status': 1, 'updated': True}, 200
    return {'addedpicts': added, 'auth': True, 'orderId': order_id, 'status': 1, 'userAdd': not user,
            'userId': user_id}, 200


def main():
    parser = argparse.ArgumentParser(description='Stand-in for the app\'s server.')
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('--data', default=os.path.join(HERE, 'data-run'))
    parser.add_argument('--minor', type=int, default=MINOR, help='catalog minor version (raise it to make the app download again)')
    parser.add_argument('--catalog', help='only write the catalog database built from the seed to this file '
                                          '(the app\'s bundled src/main/assets/database.db), then exit')
    args = parser.parse_args()
    if args.catalog:
        if os.path.exists(args.catalog):
            os.remove(args.catalog)
        return build_catalog(args.catalog)
    os.makedirs(os.path.join(args.data, 'photos'), exist_ok=True)
    build_catalog(os.path.join(args.data, 'catalog.db'))
    with sqlite3.connect(os.path.join(args.data, 'state.db')) as db:
        db.executescript(STATE_TABLES)
    Handler.data, Handler.minor = os.path.abspath(args.data), args.minor
    server = HTTPServer(('127.0.0.1', args.port), Handler)
    print('Stand-in server on http://127.0.0.1:%d/ (data: %s)' % (args.port, Handler.data), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
