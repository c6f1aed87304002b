#!/usr/bin/env python3
"""Rewrites an unpacked AAR's res/ into the syntax that Debian's aapt 1 reads: <id name=".."/> as <item type="id"/>,
no android:lStar attr (API 31), no format on android: attrs that a styleable declares again, aapt2's <macro>s expanded in place, ids in
layouts that may be named before they are declared as @+id, percentage dimens as fraction items, and no folders for API levels above the framework's (29)."""
import glob, re, shutil, sys

for d in glob.glob(sys.argv[1] + '/*-v3[0-9]'):
    shutil.rmtree(d)

files = glob.glob(sys.argv[1] + '/**/*.xml', recursive=True)
macros = {}
for f in files:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value
for f in files:
    text = open(f, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    new = re.sub(r'<attr format="[a-z|]*" name="android:', '<attr name="android:', new)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if '/layout' in f:
        new = new.replace('"@id/', '"@+id/')
    new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
    if new != text:
        open(f, 'w', encoding='utf-8').write(new)
