#!/usr/bin/env python3
"""Swaps two resource type ids in an apk's resources.arsc.

Debian's aapt stops with "First type is not attr!" when type id 1 holds anything but attr, and
R.java numbers anim as type 1. So public.xml pins anim to a free type id, aapt leaves type 1 to
an empty attr type, and this swaps the two after aapt has run.

usage: move_type.py APK NAME FROM_ID TO_ID
"""
import struct
import sys
import zipfile

apk, name, src, dst = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
with zipfile.ZipFile(apk) as z:
    entries = [(info, z.read(info.filename)) for info in z.infolist()]

def move(arsc):
    arsc = bytearray(arsc)
    pos = struct.unpack_from("<H", arsc, 2)[0]
    while pos < len(arsc):
        kind, header, size = struct.unpack_from("<HHI", arsc, pos)
        if kind == 0x0200:
            type_strings = pos + struct.unpack_from("<I", arsc, pos + 268)[0]
            count, _, flags, starts = struct.unpack_from("<IIII", arsc, type_strings + 8)
            offsets = type_strings + struct.unpack_from("<H", arsc, type_strings + 2)[0]
            utf8 = flags & 0x100

            def type_name(index):
                at = type_strings + starts + struct.unpack_from("<I", arsc, offsets + 4 * index)[0]
                if utf8:
                    length = arsc[at + 1]
                    return arsc[at + 2:at + 2 + length].decode()
                length = struct.unpack_from("<H", arsc, at)[0]
                return arsc[at + 2:at + 2 + 2 * length].decode("utf-16-le")

            if type_name(src - 1) != name:
                sys.exit("move_type: type %d is not %s" % (src, name))
            a, b = offsets + 4 * (src - 1), offsets + 4 * (dst - 1)
            arsc[a:a + 4], arsc[b:b + 4] = arsc[b:b + 4], arsc[a:a + 4]
            chunk = pos + header
            while chunk < pos + size:
                ckind, _, csize = struct.unpack_from("<HHI", arsc, chunk)
                if ckind in (0x0201, 0x0202) and arsc[chunk + 8] in (src, dst):
                    arsc[chunk + 8] = src + dst - arsc[chunk + 8]
                chunk += csize
        pos += size
    return bytes(arsc)

with zipfile.ZipFile(apk, "w") as z:
    for info, data in entries:
        z.writestr(info, move(data) if info.filename == "resources.arsc" else data)
