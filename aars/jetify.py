#!/usr/bin/env python3
"""Points an old AAR's classes.jar at AndroidX: rewrites the android.support names in each class file's constant pool
to the AndroidX classes that replaced them (only the names these libraries use)."""
import struct, sys, zipfile, io

NAMES = [(b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
         (b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
         (b'android/support/v4/view/', b'androidx/core/view/'),
         (b'android/support/v4/content/', b'androidx/core/content/'),
         (b'android/support/v4/graphics/drawable/', b'androidx/core/graphics/drawable/'),
         (b'android/support/annotation/', b'androidx/annotation/')]


def rewrite(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in NAMES:
                text = text.replace(old, new)
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.append(data[i:i + size])
            i += size
            n += 1 if tag in (5, 6) else 0
        n += 1
    out.append(data[i:])
    return b''.join(out)


path = sys.argv[1]
src = zipfile.ZipFile(path)
if not any(b'android/support/' in src.read(e) for e in src.namelist() if e.endswith('.class')):
    sys.exit(0)
buf = io.BytesIO()
with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as dst:
    for e in src.namelist():
        data = src.read(e)
        dst.writestr(e, rewrite(data) if e.endswith('.class') else data)
src.close()
open(path, 'wb').write(buf.getvalue())
