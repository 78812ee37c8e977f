#!/usr/bin/env python3
"""Stand-in for the shop's web service, which can't be had here.

A small working replacement for the endpoints that the app's url_* strings name, on 127.0.0.1:8765.
It keeps members, baskets and addresses in memory, reads its catalogue, places and pages from
shop_data.json beside it, and works out every answer from the request. Params come as form-encoded
POST bodies (or in the query string). Images under /images/ are the plain placeholder urun.png.

Start: python3 stubs/shop_server.py
"""
import json
import os
import threading
from datetime import date
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HOST, PORT = '127.0.0.1', 8765
HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, 'shop_data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
with open(os.path.join(HERE, 'urun.png'), 'rb') as f:
    PLACEHOLDER = f.read()

PRODUCTS = {p['ProductID']: p for p in DATA['products']}
SYMBOL = DATA['currency_symbol']

lock = threading.Lock()
members = {}      # lower-cased user name -> member with its Password
baskets = {}      # member Id -> [{productID, colorID, sizeID, adet}]
addresses = {}    # member Id -> [{ID, Name, Detail, CountryID, CityID, TownID}]
counters = {'member': 0, 'address': 0}

NOT_MEMBER = 'Üye bilgileri doğrulanamadı.'
NO_ADDRESS = 'Adres adı ve adres alanları zorunludur.'


def to_int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def is_true(value):
    return str(value).lower() == 'true'


def birth_date(p):
    """dd.MM.yyyy from Days, Months (1 to 12) and Years, or None for no real date."""
    try:
        return date(int(p.get('Years')), int(p.get('Months')), int(p.get('Days'))).strftime('%d.%m.%Y')
    except (TypeError, ValueError):
        return None


def public(member):
    return {k: v for k, v in member.items() if k != 'Password'}


def answer(sonuc, aciklama, rs=None, **more):
    return dict(Sonuc=sonuc, IslemSonucAciklama=aciklama, JsonRs=rs if rs is not None else [], **more)


def by_login(p):
    member = members.get(p.get('UserName', '').strip().lower())
    return member if member and member['Password'] == p.get('Password') else None


def by_id(p):
    uid = to_int(p.get('UserID'))
    for member in members.values():
        if member['Id'] == uid and member['Password'] == p.get('Password'):
            return member
    return None


def money(value):
    return '%.2f' % value


# ----------------------------------------------------------------------------- members

def register(p, base):
    name, user = p.get('register.Name', '').strip(), p.get('register.UserName', '').strip()
    password, tcno = p.get('register.Password', ''), p.get('register.TCno', '').strip()
    born = birth_date(p)
    if not name or not user or not password:
        reason = 'Ad soyad, e-posta ve şifre alanları zorunludur.'
    elif password != p.get('register.ConfirmPassword', ''):
        reason = 'Şifreler birbirini tutmuyor.'
    elif user.lower() in members:
        reason = 'Bu e-posta adresiyle kayıtlı bir üye zaten var.'
    elif not is_true(p.get('Foreign')) and not (len(tcno) == 11 and tcno.isdigit()):
        reason = 'TC kimlik numarası 11 haneli olmalıdır.'
    elif born is None:
        reason = 'Doğum tarihi geçersiz.'
    else:
        counters['member'] += 1
        member = dict(Id=counters['member'], Name=name, BirthDate=born,
                      Gender=to_int(p.get('register.Gender')), UserName=user, TCno=tcno,
                      Gsm=p.get('register.Gsm', ''), AllowMail=False, AllowSMS=False, Password=password)
        members[user.lower()] = member
        return answer(True, 'Üyeliğiniz oluşturuldu.', [public(member)])
    return answer(False, reason, [reason])


def login(p, base):
    member = members.get(p.get('UserName', '').strip().lower())
    if member is None:
        return answer(False, 'Bu e-posta adresiyle kayıtlı üye bulunamadı.')
    if member['Password'] != p.get('Password'):
        return answer(False, 'Şifreniz hatalı.')
    return answer(True, 'Giriş başarılı.', [public(member)])


def forget(p, base):
    user = p.get('UserName', '').strip()
    if user.lower() in members:
        return answer(True, 'Şifre hatırlatma e-postası %s adresine gönderildi.' % user)
    return answer(False, '%s adresiyle kayıtlı üye bulunamadı.' % user)


def update_account(p, base):
    member = by_login(p)
    if member is None or member['Id'] != to_int(p.get('Id')):
        return answer(False, NOT_MEMBER)
    born = birth_date(p)
    if born is None:
        return answer(False, 'Doğum tarihi geçersiz.')
    member.update(Name=p.get('Name', member['Name']), Gender=to_int(p.get('Gender'), member['Gender']),
                  TCno=p.get('TCno', ''), Gsm=p.get('Gsm', ''), AllowMail=is_true(p.get('AllowMail')),
                  AllowSMS=is_true(p.get('AllowSMS')), BirthDate=born)
    return answer(True, 'Bilgileriniz güncellendi.', [public(member)])


# ----------------------------------------------------------------------------- shop

def products(p, base):
    catalog = to_int(p.get('catalogID'))
    return [dict(ProductID=x['ProductID'], name=x['name'], productcode=x['productcode'],
                 amount=x['amount'], imgpath=base + x['images'][0])
            for x in DATA['products'] if x['catalogID'] == catalog]


def product_detail(p, base):
    product = PRODUCTS.get(to_int(p.get('productID')))
    if product is None:
        return None
    options = [dict(ID=c['ID'], Name=c['Name'], Type='Color') for c in product['colors']]
    options += [dict(ID=s['ID'], Name=s['Name'], Type='Size') for s in product['sizes']]
    return dict(ProductName=product['name'], Price='%s %s' % (product['amount'], SYMBOL),
                Colors_Sizes=options, StockImages=[base + i for i in product['images']])


def color_detail(p, base):
    product = PRODUCTS.get(to_int(p.get('productID')), {'colors': []})
    color = to_int(p.get('colorID'))
    return [dict(Type='StockImage', Name=base + i)
            for c in product['colors'] if c['ID'] == color for i in c['images']]


def add_to_basket(p, base):
    member = by_login(p)
    product = PRODUCTS.get(to_int(p.get('productID')))
    color, size, adet = to_int(p.get('colorID')), to_int(p.get('sizeID')), to_int(p.get('adet'))
    if member is None:
        return answer(False, NOT_MEMBER)
    if product is None:
        return answer(False, 'Ürün bulunamadı.')
    if color not in [c['ID'] for c in product['colors']]:
        return answer(False, 'Seçilen renk bu üründe yok.')
    if size not in [s['ID'] for s in product['sizes']]:
        return answer(False, 'Seçilen beden bu üründe yok.')
    if adet < 1:
        return answer(False, 'Adet geçersiz.')
    lines = baskets.setdefault(member['Id'], [])
    for line in lines:
        if (line['productID'], line['colorID'], line['sizeID']) == (product['ProductID'], color, size):
            line['adet'] += adet
            break
    else:
        lines.append(dict(productID=product['ProductID'], colorID=color, sizeID=size, adet=adet))
    return answer(True, 'Ürün sepetinize eklendi.')


def basket_lines(member):
    for line in baskets.get(member['Id'], []):
        product = PRODUCTS[line['productID']]
        color = next(c['Name'] for c in product['colors'] if c['ID'] == line['colorID'])
        size = next(s['Name'] for s in product['sizes'] if s['ID'] == line['sizeID'])
        yield product, color, size, line['adet'], Decimal(product['amount']) * line['adet']


def basket_detail(p, base):
    member = by_login(p)
    if member is None:
        return answer(False, NOT_MEMBER, Deger5='0')
    lines = list(basket_lines(member))
    return answer(True, str(sum(line[3] for line in lines)),
                  Deger5=money(sum((line[4] for line in lines), Decimal(0))))


def get_basket(p, base):
    member = by_login(p)
    if member is None:
        return []
    return [dict(ProductCode=product['productcode'], Name='%s (%s / %s)' % (product['name'], color, size),
                 Quantity=adet, Amount=money(total), CurrencySymbol=SYMBOL, ImagePath=base + product['images'][0])
            for product, color, size, adet, total in basket_lines(member)]


# ----------------------------------------------------------------------------- addresses

def countries(p, base):
    return DATA['places']


def address_missing(p):
    return not p.get('Name', '').strip() or not p.get('Detail', '').strip()


def address_fields(p):
    return dict(Name=p.get('Name', ''), Detail=p.get('Detail', ''), CountryID=to_int(p.get('CountryID')),
                CityID=to_int(p.get('CityID')) or None, TownID=to_int(p.get('TownID')) or None)


def address_list(p, base):
    uid = to_int(p.get('UserID'))
    return addresses.get(uid, [])


def address_add(p, base):
    member = by_id(p)
    if member is None:
        return answer(False, NOT_MEMBER)
    if address_missing(p):
        return answer(False, NO_ADDRESS)
    counters['address'] += 1
    addresses.setdefault(member['Id'], []).append(dict(ID=counters['address'], **address_fields(p)))
    return answer(True, 'Adresiniz kaydedildi.')


def find_address(member, address_id):
    for item in addresses.get(member['Id'], []):
        if item['ID'] == to_int(address_id):
            return item
    return None


def address_update(p, base):
    member = by_id(p)
    item = member and find_address(member, p.get('ID'))
    if item is None:
        return answer(False, 'Adres bulunamadı.')
    if address_missing(p):
        return answer(False, NO_ADDRESS)
    item.update(address_fields(p))
    return answer(True, 'Adresiniz güncellendi.')


def address_delete(p, base):
    member = by_id(p)
    item = member and find_address(member, p.get('addressID'))
    if item is None:
        return answer(False, 'Adres bulunamadı.')
    addresses[member['Id']].remove(item)
    return answer(True, 'Adresiniz silindi.')


ROUTES = {
    '/api/register': register, '/api/login': login, '/api/forget': forget,
    '/api/updateaccount': update_account,
    '/api/products': products, '/api/productdetail': product_detail,
    '/api/productcolordetail': color_detail, '/api/addtobasket': add_to_basket,
    '/api/basketdetail': basket_detail, '/api/basket': get_basket,
    '/api/countries': countries, '/api/address': address_list, '/api/addressadd': address_add,
    '/api/addressupdate': address_update, '/api/addressdelete': address_delete,
}


class Handler(BaseHTTPRequestHandler):
    def params(self):
        url = urlparse(self.path)
        fields = parse_qs(url.query, keep_blank_values=True)
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            fields.update(parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True))
        return url.path, {k: v[-1] for k, v in fields.items()}

    def send(self, status, body, kind):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self):
        path, p = self.params()
        if path in ROUTES:
            base = 'http://%s' % self.headers.get('Host', '%s:%d' % (HOST, PORT))
            with lock:
                result = ROUTES[path](p, base)
            if result is None:
                self.send(404, json.dumps(answer(False, 'Bulunamadı.')).encode(), 'application/json; charset=utf-8')
            else:
                self.send(200, json.dumps(result, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        elif path.startswith('/images/'):
            self.send(200, PLACEHOLDER, 'image/png')
        elif path.startswith('/web/') and path[5:] in DATA['pages']:
            page = DATA['pages'][path[5:]]
            body = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>' \
                   '<body><h1>%s</h1><p>%s</p></body></html>' % (page['title'], page['title'], page['text'])
            self.send(200, body.encode('utf-8'), 'text/html; charset=utf-8')
        else:
            self.send(404, b'Not found', 'text/plain')

    do_GET = do_POST = handle_any

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer((HOST, PORT), Handler)
    print('shop stand-in on http://%s:%d' % (HOST, PORT), flush=True)
    server.serve_forever()
