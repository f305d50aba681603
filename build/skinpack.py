#!/usr/bin/env python3
"""Packs the skin sources (src/main/skin) into the raw resource "res" that app.skin.SkinManager reads.

usage: skinpack.py SKIN_DIR OUT_FILE

Container: u24 BE inflated size, u24 BE compressed size, then a zlib stream of:
  3 unused bytes, u16 BE entry count, u24 BE data offset,
  entries {u8 name length, name, u24 BE data length}, then the data blocks in table order.
Every *.xml and *.svg entry is stored as the skin's binary XML; other files as they are.

Source XML is plain XML; these attribute names stand for the skin's layout keys:
  layout_width/layout_height -> ^W/^H (values "wrap" -> ^W, "match" -> ^M, else a dimension or "N%"),
  layout_gravity -> ^LG, gravity -> ^G (Gravity names joined by "|", stored as ints), layout_weight -> ^E,
  margin/marginStart/marginTop/marginEnd/marginBottom -> ^M/^MS/^MT/^ME/^MB,
  padding/paddingStart/paddingTop/paddingEnd/paddingBottom -> ^P/^PS/^PT/^PE/^PB.
In xml/theme.xml the colour attributes (style@color, tint@color, color@value, fillIcon@background_color)
are "#AARRGGBB" / "#RRGGBB" and are stored as ints.
In *.svg entries the d attribute of <path> is stored as path data (type 23, 4-byte floats): one
segment per command letter with all its parameter groups."""
import os
import re
import struct
import sys
import zlib
from xml.dom import minidom

KEYS = {"layout_width": "^W", "layout_height": "^H", "layout_gravity": "^LG", "gravity": "^G",
        "layout_weight": "^E", "margin": "^M", "marginStart": "^MS", "marginTop": "^MT",
        "marginEnd": "^ME", "marginBottom": "^MB", "padding": "^P", "paddingStart": "^PS",
        "paddingTop": "^PT", "paddingEnd": "^PE", "paddingBottom": "^PB"}
SIZES = {"wrap": "^W", "match": "^M"}
GRAVITY = {"top": 0x30, "bottom": 0x50, "left": 0x03, "right": 0x05, "center_vertical": 0x10,
           "center_horizontal": 0x01, "center": 0x11, "start": 0x00800003, "end": 0x00800005,
           "fill": 0x77, "fill_vertical": 0x70, "fill_horizontal": 0x07}
THEME_INTS = {("style", "color"), ("tint", "color"), ("color", "value"), ("fillIcon", "background_color")}


def cint(v):
    if v < 0x80:
        return bytes([v])
    if v > 0x7FFF:
        raise ValueError("compact int too large: %d" % v)
    return bytes([0x80 | (v >> 8), v & 0xFF])


def colour(text):
    h = text.lstrip("#")
    if len(h) == 6:
        h = "ff" + h
    return struct.unpack(">i", bytes.fromhex(h))[0]


def path_data(d):
    out = bytearray()
    segs = re.findall(r"([A-Za-z])([^A-Za-z]*)", d)
    for cmd, args in segs:
        nums = [float(x) for x in re.findall(r"[-+]?(?:\d+\.?\d*|\.\d+)(?:[eE][-+]?\d+)?", args)]
        if len(nums) > 255:
            raise ValueError("path segment with more than 255 numbers")
        out += cmd.encode("ascii") + bytes([len(nums)]) + b"".join(struct.pack(">f", n) for n in nums)
    return b"\x17\x00" + struct.pack(">H", len(segs)) + bytes(out)


def encode_xml(path, theme):
    doc = minidom.parse(path)
    svg = path.endswith(".svg")
    tags, names, values, table = ["#text", "#cdata"], [], [], {}

    def index(lst, key, item):
        k = (id(lst), key)
        if k not in table:
            table[k] = len(lst)
            lst.append(item)
        return table[k]

    def value(tag, name, text):
        if svg and tag == "path" and name == "d":
            return index(values, ("d", text), cint(5) + path_data(text))
        if theme and (tag, name) in THEME_INTS:
            return index(values, ("i", colour(text)), b"\x05\x13" + struct.pack(">i", colour(text)))
        if name in ("^LG", "^G"):
            g = 0
            for part in text.split("|"):
                g |= GRAVITY[part.strip()]
            return index(values, ("i", g), b"\x05\x13" + struct.pack(">i", g))
        if name in ("^W", "^H"):
            text = SIZES.get(text, text)
        raw = text.encode("utf-8")
        if raw and 0x10 <= raw[0] <= 0x18:
            raise ValueError("%s: value may not start with byte 0x%02x" % (path, raw[0]))
        return index(values, ("s", text), cint(len(raw)) + raw)

    stream = bytearray()

    def node(el, last):
        attrs = [(k, v) for k, v in el.attributes.items() if not k.startswith("xmlns")]
        kids = [c for c in el.childNodes if c.nodeType == c.ELEMENT_NODE]
        if len(attrs) > 63:
            raise ValueError("%s: more than 63 attributes on <%s>" % (path, el.tagName))
        flags = (0x80 if last else 0x40) if kids else (0xC0 if last else 0x00)
        stream.extend(cint(index(tags, el.tagName, el.tagName)))
        stream.append(flags | len(attrs))
        for k, v in attrs:
            k = KEYS.get(k, k)
            stream.extend(cint(index(names, k, k)))
            stream.extend(cint(value(el.tagName, k, v)))
        for i, c in enumerate(kids):
            node(c, i == len(kids) - 1)

    node(doc.documentElement, True)
    out = bytearray(b"SKX\x00\x01")
    out += cint(len(tags)) + cint(len(names)) + cint(len(values)) + cint(0)
    for s in tags + names:
        b = s.encode("utf-8")
        out += cint(len(b)) + b
    for v in values:
        out += v
    return bytes(out + stream)


def main(src, dst):
    entries = []
    for dp, _, fs in os.walk(src):
        for f in sorted(fs):
            full = os.path.join(dp, f)
            name = os.path.relpath(full, src).replace(os.sep, "/")
            if f.endswith((".xml", ".svg")):
                data = encode_xml(full, name == "xml/theme.xml")
            else:
                data = open(full, "rb").read()
            entries.append((name.encode("utf-8"), data))
    entries.sort()
    table = b"".join(struct.pack(">B", len(n)) + n + struct.pack(">I", len(d))[1:] for n, d in entries)
    offset = 8 + len(table)
    body = b"SKN" + struct.pack(">H", len(entries)) + struct.pack(">I", offset)[1:] + table
    body += b"".join(d for _, d in entries)
    packed = zlib.compress(body, 9)
    if len(body) > 0xFFFFFF or len(packed) > 0xFFFFFF:
        raise ValueError("skin too large")
    os.makedirs(os.path.dirname(dst), exist_ok=True)
    with open(dst, "wb") as fh:
        fh.write(struct.pack(">I", len(body))[1:] + struct.pack(">I", len(packed))[1:] + packed)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
