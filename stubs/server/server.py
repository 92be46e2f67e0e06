#!/usr/bin/env python3
"""Replacement for the app's server (Constants.URL_CONTEXTPATH), which can't be had here.

Listens on 127.0.0.1:7088 and answers the calls the app makes under /kxeApp/mobile/, doing the
work on state it keeps in memory, loaded from seed.json beside it at start (so each start is
fresh). Each call is a POST whose body is a JSON object (a GET with the same fields as query
parameters is read the same way). The answer is {"status": "200", "datas": ..., "hasmore": ...},
or {"status": "400", "errorMsg": ...} on a refusal. Order images are served from images/.

Run: python3 stubs/server/server.py
"""
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/kxeApp/mobile/"
IMAGES = "/kxeApp/images/"
LOGIN_FIELDS = ("id", "imployeeCode", "name", "phoneNo")
CENTER_FIELDS = LOGIN_FIELDS + ("company", "employeeType", "skillType", "star")
ORDER_FIELDS = ("id", "orderCode", "orderState", "customerName", "customerPhone", "customerAddress",
                "repairExpectedtime", "appointmentTime", "memo", "pay", "totalAmount", "payTime")


class Refused(Exception):
    pass


def truthy(value):
    return value is True or str(value).lower() in ("true", "1")


class Store:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.employees = {e["id"]: e for e in seed["employees"]}
        self.orders = seed["orders"]

    def employee(self, employee_id):
        if employee_id not in self.employees:
            raise Refused("用户不存在")
        return self.employees[employee_id]

    def order(self, order_id):
        for order in self.orders:
            if order["id"] == order_id:
                return order
        raise Refused("订单不存在")

    def paid(self, employee_id, settled):
        """The sum of the pay of the employee's finished orders that are settled or not."""
        return sum(o["pay"] for o in self.orders if o["employeeId"] == employee_id
                   and o["orderState"] == "99" and o["settled"] == settled)


def image_url(host, name):
    return "http://%s%s%s" % (host, IMAGES, name) if name else ""


def page(items, p):
    num, size = int(p.get("pageNum") or 1), int(p.get("pageSize") or 10)
    return items[(num - 1) * size:num * size], len(items) > num * size


def order_view(order, host):
    view = {k: order[k] for k in ORDER_FIELDS}
    for i, name in enumerate(order["images"][:4]):
        view["imgSrc%d" % (i + 1)] = image_url(host, name)
    return view


def login(store, p, host):
    for e in store.employees.values():
        if p.get("phoneNo") and p.get("password") and e["phoneNo"] == p["phoneNo"] and e["password"] == p["password"]:
            e["cliendId"] = p.get("cliendId")
            view = {k: e[k] for k in LOGIN_FIELDS}
            view["imgsrc"] = image_url(host, e["imgsrc"])
            return view, False
    raise Refused("手机号或密码错误")


def employee_state(store, p, host):
    e = store.employee(p.get("id"))
    return {"id": e["id"], "isaccept": e["isaccept"]}, False


def accept_orders(store, p, host):
    e = store.employee(p.get("employeeId"))
    e["isaccept"] = 1 if str(p.get("isOpen")) == "1" else 0
    return {"id": e["id"], "isaccept": e["isaccept"]}, False


def exit_login(store, p, host):
    store.employee(p.get("id"))["cliendId"] = None
    return {}, False


def personal_center(store, p, host):
    e = store.employee(p.get("id"))
    view = {k: e[k] for k in CENTER_FIELDS}
    view["imgsrc"] = image_url(host, e["imgsrc"])
    view["unliquidatedPayment"] = store.paid(e["id"], False)
    return view, False


def waiting_orders(store, p, host):
    store.employee(p.get("employeeId"))
    rows, more = page([o for o in store.orders if o["orderState"] == "03"], p)
    return [order_view(o, host) for o in rows], more


def own_orders(store, p, host):
    e = store.employee(p.get("employeeId"))
    rows, more = page([o for o in store.orders if o["employeeId"] == e["id"]], p)
    return [order_view(o, host) for o in rows], more


def order_info(store, p, host):
    return order_view(store.order(p.get("id")), host), False


def grab_order(store, p, host):
    e = store.employee(p.get("employeeId"))
    order = store.order(p.get("orderId"))
    if order["orderState"] != "03":
        raise Refused("该订单已被抢")
    order["orderState"], order["employeeId"] = "04", e["id"]
    return order_view(order, host), False


def payment_orders(store, p, host):
    e = store.employee(p.get("employeeId"))
    settled = truthy(p.get("state"))
    done = [o for o in store.orders if o["employeeId"] == e["id"] and o["orderState"] == "99" and o["settled"] == settled]
    rows, more = page(done, p)
    liquidated, unliquidated = store.paid(e["id"], True), store.paid(e["id"], False)
    return [{"id": o["id"], "address": o["customerAddress"], "orderState": o["orderState"], "payTime": o["payTime"],
             "totalAmount": o["totalAmount"], "liquidatedPayment": liquidated,
             "unliquidatedPayment": unliquidated} for o in rows], more


CALLS = {
    "employee/employeeLogin.do": login,
    "employee/getEmployeeStateById.do": employee_state,
    "employee/isAcceptedOrder.do": accept_orders,
    "employee/employeeExitLogin.do": exit_login,
    "employee/personalCenter.do": personal_center,
    "employee/getEmployeeOrder.do": waiting_orders,
    "employee/getAllOrderByPage.do": own_orders,
    "employee/getOrderInfoById.do": order_info,
    "employee/changeOrderStatus.do": grab_order,
    "payment/getPaymentOrderListByPage.do": payment_orders,
}


class Handler(BaseHTTPRequestHandler):
    store = None

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith(IMAGES):
            self.send_image(os.path.basename(url.path))
        else:
            self.call(url.path, dict(parse_qsl(url.query)))

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        try:
            params = json.loads(body) if body.strip() else {}
        except ValueError:
            params = None
        if not isinstance(params, dict):
            return self.answer({"status": "400", "errorMsg": "参数错误"})
        self.call(urlparse(self.path).path, params)

    def call(self, path, params):
        handler = CALLS.get(path[len(API):]) if path.startswith(API) else None
        if handler is None:
            return self.answer({"status": "404", "errorMsg": "接口不存在"}, 404)
        try:
            with self.store.lock:
                datas, more = handler(self.store, params, self.headers.get("Host", "127.0.0.1:7088"))
            self.answer({"status": "200", "datas": datas, "hasmore": more})
        except Refused as refusal:
            self.answer({"status": "400", "errorMsg": str(refusal)})

    def answer(self, envelope, code=200):
        self.send(code, "application/json; charset=utf-8", json.dumps(envelope, ensure_ascii=False).encode("utf-8"))

    def send_image(self, name):
        path = os.path.join(HERE, "images", name)
        if not os.path.isfile(path):
            return self.send(404, "text/plain", b"not found")
        with open(path, "rb") as f:
            self.send(200, "image/png", f.read())

    def send(self, code, content_type, data):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        Handler.store = Store(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", 7088), Handler)
    print("serving on http://127.0.0.1:7088%s" % API, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
