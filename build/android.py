#!/usr/bin/env python3
"""Android build step run by Maven in generate-sources (exec-maven-plugin).

Maven puts no AAR on a class path and has no resource compiler, so this:
1. unpacks every AAR that maven-dependency-plugin copied to target/aars, and puts the classes of
   its classes.jar and libs/*.jar into target/classes (each kotlin_module renamed to stay apart);
2. compiles src/main/res with every AAR's res through Debian's aapt (API 29 framework), giving
   R.java for the app and for every library package, and target/resources.ap_;
3. merges the libraries' manifest entries (providers, services, receivers, activities, meta-data,
   permissions) into the app's manifest, as the Android build does, so that libraries that
   register themselves there (Firebase components, androidx.startup) find their entries;
4. writes com/android/tools/test_config.properties, where Robolectric finds the merged manifest,
   the resource APK and the package in its default (binary) resource mode.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
aars = os.path.join(target, "aars")
work = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
app_manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
manifest = os.path.join(target, "AndroidManifest.xml")
ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
app_res = os.path.join(root, "src", "main", "res")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jar(jar, name):
    with zipfile.ZipFile(jar) as z:
        for entry in z.infolist():
            if entry.is_dir():
                continue
            path = entry.filename
            if path.startswith("META-INF/") and path.endswith(".kotlin_module"):
                path = "META-INF/" + name + "_" + os.path.basename(path)
            elif path.startswith("META-INF/") and not path.startswith("META-INF/services/"):
                continue
            out = os.path.join(classes, path)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(entry) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def fix_values(text):
    """aapt v1 rejects a few aapt2-era spellings: rewrite them to same-meaning v1 forms."""
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)

    def styleable(m):
        def attr(a):
            tag = a.group(0)
            return re.sub(r"\s+format=\"[^\"]*\"", "", tag) if 'name="android:' in tag else tag
        return re.sub(r"<attr\s[^>]*>", attr, m.group(0))
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def merge_manifests(lib_manifests):
    ET.register_namespace("android", ANDROID[1:-1])
    tree = ET.parse(app_manifest)
    app_root = tree.getroot()
    package = app_root.get("package")
    application = app_root.find("application")
    entries = {(e.tag, e.get(ANDROID + "name")): e for e in application}
    permissions = {e.get(ANDROID + "name") for e in app_root.findall("uses-permission")}

    def clean(element):
        for key in list(element.attrib):
            if key.startswith(TOOLS):
                del element.attrib[key]
            else:
                element.set(key, element.get(key).replace("${applicationId}", package))
        for child in list(element):
            if child.get(TOOLS + "node") == "remove":
                element.remove(child)
            else:
                clean(child)
        return element

    for path in lib_manifests:
        lib = ET.parse(path).getroot()
        for perm in lib.findall("uses-permission"):
            name = perm.get(ANDROID + "name").replace("${applicationId}", package)
            if name not in permissions:
                permissions.add(name)
                app_root.insert(0, clean(perm))
        lib_app = lib.find("application")
        if lib_app is None:
            continue
        for e in lib_app:
            if e.tag not in ("provider", "service", "receiver", "activity", "meta-data") \
                    or e.get(TOOLS + "node") == "remove":
                continue
            key = (e.tag, e.get(ANDROID + "name"))
            if key not in entries:
                entries[key] = clean(e)
                application.append(e)
            else:
                # the same component declared by several libraries: their meta-data add up
                names = {c.get(ANDROID + "name") for c in entries[key]}
                for child in e:
                    if child.get(ANDROID + "name") not in names:
                        entries[key].append(clean(child))
    tree.write(manifest, encoding="utf-8", xml_declaration=True)


def main():
    os.makedirs(classes, exist_ok=True)
    shutil.rmtree(work, ignore_errors=True)
    res_dirs, packages, ids, lib_manifests = [], [], set(), []
    for dirpath, _, files in sorted(os.walk(aars)):
        for f in sorted(files):
            if not f.endswith(".aar"):
                continue
            name = f[:-4]
            out = os.path.join(work, name)
            with zipfile.ZipFile(os.path.join(dirpath, f)) as z:
                z.extractall(out)
            if os.path.exists(os.path.join(out, "classes.jar")):
                unpack_jar(os.path.join(out, "classes.jar"), name)
            libs = os.path.join(out, "libs")
            if os.path.isdir(libs):
                for jar in sorted(os.listdir(libs)):
                    if jar.endswith(".jar"):
                        unpack_jar(os.path.join(libs, jar), name + "_" + jar[:-4])
            lib_manifests.append(os.path.join(out, "AndroidManifest.xml"))
            m = re.search(r'package="([^"]+)"', open(lib_manifests[-1]).read())
            res = os.path.join(out, "res")
            if m and os.path.isdir(res) and os.listdir(res):
                packages.append(m.group(1))
                res_dirs.append(res)
    for res in [app_res] + res_dirs:
        for dirpath, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                p = os.path.join(dirpath, f)
                text = open(p, encoding="utf-8").read()
                ids.update(re.findall(r"@\+?id/([A-Za-z0-9_.]+)", text))
                if res != app_res and os.path.basename(dirpath).startswith("values"):
                    fixed = fix_values(text)
                    if fixed != text:
                        open(p, "w", encoding="utf-8").write(fixed)
    merge_manifests(lib_manifests)
    gen_res = os.path.join(target, "generated-res")
    os.makedirs(os.path.join(gen_res, "values"), exist_ok=True)
    with open(os.path.join(gen_res, "values", "ids.xml"), "w") as out:
        out.write("<resources>\n")
        for i in sorted(ids):
            out.write('  <item type="id" name="%s"/>\n' % i)
        out.write("</resources>\n")
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", framework, "-J", r_dir, "-F", apk]
    for res in ([app_res] if os.path.isdir(app_res) else []) + res_dirs + [gen_res]:
        cmd += ["-S", res]
    if os.path.isdir(os.path.join(root, "src", "main", "assets")):
        cmd += ["-A", os.path.join(root, "src", "main", "assets")]
    # com.dorsalin.sdk: the marketing SDK replaced in stubs/; its R (the library's resources) is
    # imported by the app's code.
    packages = sorted(set(packages + ["com.dorsalin.sdk"]) - {"uk.co.icectoc.customer"})
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    tools = os.path.join(classes, "com", "android", "tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % manifest)
        out.write("android_resource_apk=%s\n" % apk)
        out.write("android_custom_package=uk.co.icectoc.customer\n")


main()
