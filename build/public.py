#!/usr/bin/env python3
"""Writes aapt's public.xml from R.java, for the resources that res/ defines, so that aapt gives
each resource the id the first commit's R.java holds. Every id of R.java is declared as an
<item type="id">, which aapt needs before an id can be public.
Usage: public.py R.java res/ out/values/public.xml"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(-?\w+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2), 0)

defined = {}  # (kind, R name) -> name as res/ writes it
VALUE_KINDS = {"string-array": "array", "integer-array": "array", "declare-styleable": None}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    for name in sorted(os.listdir(path)):
        if kind != "values":
            base = name.split(".")[0]
            defined[(kind, base)] = base
            continue
        for el in ET.parse(os.path.join(path, name)).getroot():
            tag = el.get("type") if el.tag == "item" else VALUE_KINDS.get(el.tag, el.tag)
            children = [el] if tag else [a for a in el if a.tag == "attr"]
            for node in children:
                kind_of = tag or "attr"
                xml_name = node.get("name")
                if xml_name and not xml_name.startswith("android:"):
                    defined[(kind_of, xml_name.replace(".", "_"))] = xml_name

missing = [k for k in defined if k not in ids]
if missing:
    sys.exit("res/ defines names that R.java does not hold: %s" % sorted(missing))
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if kind == "id":
        lines.append('  <item type="id" name="%s"/>' % name)
    elif (kind, name) not in defined:
        continue
    else:
        name = defined[(kind, name)]
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
with open(out, "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
