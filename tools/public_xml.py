#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource in res/
the id that com.obreza.R gives it. Run after adding a resource: python3 tools/public_xml.py"""
import os, re, sys

RES = "src/main/res"
r = open("src/main/java/com/obreza/R.java", encoding="utf-8").read()
ids, kind = {}, None
for line in r.splitlines():
    m = re.search(r"class (\w+)", line)
    if m and "class R " not in line:
        kind = m.group(1)
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m:
        ids[(kind, m.group(1))] = m.group(2)

found, used_ids = set(), set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        text = open(os.path.join(RES, folder, name), encoding="utf-8", errors="replace").read()
        used_ids.update(re.findall(r"@\+id/(\w+)", text))
        if kind != "values":
            found.add((kind, name.split(".")[0]))
        elif name not in ("public.xml", "ids.xml"):
            for tag, n in re.findall(r'<(string|color|dimen|array|string-array|integer-array|style|bool|integer|declare-styleable|attr)\s+name="([\w.]+)"', text):
                tag = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(tag, tag)
                if tag != "styleable":
                    found.add((tag, n.replace(".", "_")))
            for n in re.findall(r'<attr\s+name="(\w+)"', text):
                found.add(("attr", n))
for n in used_ids:
    found.add(("id", n))
missing = [f for f in sorted(found) if f not in ids]
if missing:
    sys.exit("not in R.java: " + ", ".join("%s/%s" % f for f in missing))
with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n in sorted(found):
        if k == "id":
            f.write('    <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")
with open(os.path.join(RES, "values", "public.xml"), "w") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n in sorted(found):
        f.write('    <public type="%s" name="%s" id="%s"/>\n' % (k, n, ids[(k, n)]))
    f.write("</resources>\n")
print(len(found), "resources pinned")
