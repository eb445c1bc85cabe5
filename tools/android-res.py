#!/usr/bin/env python3
"""Build step (run by Maven in phase initialize): the Android part that Maven lacks.

- unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test}: its classes.jar
  and libs/*.jar into target/classes or target/test-classes;
- copies the app's and the AARs' res folders into target/android/res, rewritten where Debian's
  aapt (v1) refuses aapt2-era syntax, and drops folders qualified -v30 and above (the framework
  given to aapt is API 29);
- writes the manifest that aapt and Robolectric read: the app's, with uses-sdk and, from the
  app libraries' manifests, their uses-permission entries, application-level meta-data and
  components, as Android's manifest merger joins them;
- links everything with aapt into R.java for the app and each library package
  (target/generated-sources/r) and into the resource APK with the assets;
- tells Robolectric where they are (target/test-classes/com/android/tools/test_config.properties).

usage: android-res.py <target dir> <minSdk> <targetSdk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

TARGET, MIN_SDK, TARGET_SDK = os.path.abspath(sys.argv[1]), sys.argv[2], sys.argv[3]
BASE = os.path.dirname(TARGET)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
WORK = os.path.join(TARGET, "android")
R_SRC = os.path.join(TARGET, "generated-sources", "r")
APP_PACKAGE = "com.seltaria.easyrecipes"
APP_MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src", "main", "res")
APP_ASSETS = os.path.join(BASE, "src", "main", "assets")
CONFIG = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
STAMP = os.path.join(WORK, "stamp")


def inputs():
    files = glob.glob(os.path.join(TARGET, "aars", "*", "*.aar")) + [APP_MANIFEST, __file__]
    for d in (APP_RES, APP_ASSETS):
        for root, _, names in os.walk(d):
            files += [os.path.join(root, n) for n in names]
    return files


def up_to_date():
    if not (os.path.exists(STAMP) and os.path.exists(CONFIG)):
        return False
    with open(STAMP) as f:
        if f.read() != "\n".join(sorted(inputs())):
            return False
    return all(os.path.getmtime(p) <= os.path.getmtime(STAMP) for p in inputs())


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or re.match(r"META-INF/.*\.(SF|RSA|DSA|EC)$", entry):
                continue
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


def version_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def rewrite_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%)\s*</dimen>',
                  r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+)\s*</dimen>',
                  r'<item type="dimen" name="\1" format="float">\2</item>', text)

    def styleable(m):
        seen, out = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>|<!--.*?-->', m.group(2), re.S):
            a = attr.group(0)
            name = re.search(r'name="([^"]+)"', a)
            if a.startswith("<!--") or not name:
                continue
            name = name.group(1)
            if name in seen:
                continue
            seen.add(name)
            if name == "android:lStar":
                a = '<attr name="android_lStar" format="float"/>'
            elif name.startswith("android:"):
                a = re.sub(r'\s+format="[^"]*"', "", a)
            out.append(a)
        return m.group(1) + "\n".join(out) + m.group(3)

    text = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)


def copy_res(src, dest, macros):
    for folder in sorted(os.listdir(src)):
        if version_too_new(folder) or not os.path.isdir(os.path.join(src, folder)):
            continue
        for root, _, names in os.walk(os.path.join(src, folder)):
            for n in names:
                s = os.path.join(root, n)
                d = os.path.join(dest, os.path.relpath(s, src))
                os.makedirs(os.path.dirname(d), exist_ok=True)
                if not n.endswith(".xml"):
                    shutil.copyfile(s, d)
                    continue
                with open(s, encoding="utf-8") as f:
                    text = f.read()
                if folder.startswith("values"):
                    text = rewrite_values(text, macros)
                else:
                    text = replace_macros(re.sub(r"@id/", "@+id/", text), macros)
                with open(d, "w", encoding="utf-8") as f:
                    f.write(text)


def main():
    if up_to_date():
        print("android-res: up to date")
        return
    shutil.rmtree(WORK, ignore_errors=True)
    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(WORK)
    libs = []  # (name, package, res dir in the aar unpacked, manifest text)
    main_manifests = []  # the manifests of the app's libraries (not the test-only ones)
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(TARGET, "aars", scope, "*.aar"))):
            name = os.path.basename(aar)[:-4]
            if any(lib[0] == name for lib in libs):
                continue
            unpacked = os.path.join(WORK, "aars", name)
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry == "classes.jar" or re.match(r"libs/[^/]+\.jar$", entry):
                        unzip_jar(z.read(entry), os.path.join(TARGET, classes))
                    elif entry.startswith("res/") or entry in ("AndroidManifest.xml", "R.txt"):
                        z.extract(entry, unpacked)
            manifest = open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = os.path.join(unpacked, "R.txt")
            has_r = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
            libs.append((name, package if has_r else None, os.path.join(unpacked, "res"), manifest))
            if scope == "main":
                main_manifests.append(manifest)

    macros = {}
    for _, _, res, _ in libs:
        for values in glob.glob(os.path.join(res, "values*", "*.xml")):
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', open(values, encoding="utf-8").read(), re.S):
                macros[m.group(1)] = m.group(2).strip()

    res_dirs = []
    if os.path.isdir(APP_RES):
        copy_res(APP_RES, os.path.join(WORK, "res", "app"), macros)
        res_dirs.append(os.path.join(WORK, "res", "app"))
    for name, _, res, _ in libs:
        if os.path.isdir(res):
            copy_res(res, os.path.join(WORK, "res", name), macros)
            if os.path.isdir(os.path.join(WORK, "res", name)):
                res_dirs.append(os.path.join(WORK, "res", name))

    # The manifest: the app's, with uses-sdk, and from the app libraries' manifests their
    # uses-permission entries, application meta-data and components: one element per component
    # name, the meta-data of same-named elements joined, ${applicationId} filled in.
    manifest = open(APP_MANIFEST, encoding="utf-8").read()
    if 'package="' not in manifest:
        manifest = manifest.replace("<manifest ", f'<manifest package="{APP_PACKAGE}" ', 1)
    if "<uses-sdk" not in manifest:
        manifest = re.sub(r"(<manifest\b[^>]*>)", r'\1\n    <uses-sdk android:minSdkVersion="%s" android:targetSdkVersion="%s"/>'
                          % (MIN_SDK, TARGET_SDK), manifest, count=1)
    component = r"<(activity|activity-alias|service|provider|receiver)\b([^>]*?/>|.*?</\1>)"

    def name_of(element):
        return re.search(r'android:name="([^"]+)"', element).group(1)

    meta_name = r'<meta-data\s[^>]*android:name="([^"]+)"'
    names = set(re.findall(meta_name, manifest))
    names |= set(re.findall(r'<uses-permission\s[^>]*android:name="([^"]+)"', manifest))
    names |= {name_of(m.group(0)) for m in re.finditer(component, manifest, re.S)}
    permissions, metas, components = [], [], {}
    for lib_manifest in main_manifests:
        lib_manifest = re.sub(r"<!--.*?-->", "", lib_manifest.replace("${applicationId}", APP_PACKAGE), flags=re.S)
        lib_manifest = re.sub(r'\s+tools:\w+="[^"]*"', "", lib_manifest)
        for permission in re.findall(r"<uses-permission\b[^>]*?/>", lib_manifest):
            if name_of(permission) not in names:
                names.add(name_of(permission))
                permissions.append(permission)
        app = re.search(r"<application\b[^>]*?>(.*?)</application>", lib_manifest, re.S)
        body = app.group(1) if app else ""
        for m in re.finditer(component, body, re.S):
            element, name = m.group(0), name_of(m.group(0))
            if name not in components and name not in names:
                components[name] = element
            elif name in components:
                known, end = components[name], "</%s>" % m.group(1)
                more = [meta for meta in re.findall(r"<meta-data\b[^>]*?/>", element, re.S)
                        if name_of(meta) not in re.findall(meta_name, known)]
                if more and known.endswith("/>"):
                    known = known[:-2] + ">" + end
                components[name] = known.replace(end, "".join(more) + end)
        # the application's own meta-data, not that of a component
        for meta in re.findall(r"<meta-data\b[^>]*?/>", re.sub(component, "", body, flags=re.S), re.S):
            if name_of(meta) not in names:
                names.add(name_of(meta))
                metas.append(meta)
    manifest = re.sub(r"(\s*<application\b)", "".join("\n    " + p for p in permissions) + r"\1", manifest, count=1)
    manifest = manifest.replace("</application>", "".join("    " + m + "\n" for m in metas + list(components.values()))
                                + "    </application>", 1)
    merged = os.path.join(WORK, "AndroidManifest.xml")
    with open(merged, "w", encoding="utf-8") as f:
        f.write(manifest)

    packages = sorted({p for _, p, _, _ in libs if p and p != APP_PACKAGE})
    apk = os.path.join(WORK, "resources.ap_")
    os.makedirs(R_SRC, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", merged]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(APP_ASSETS):
        cmd += ["-A", APP_ASSETS]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(packages), "-J", R_SRC, "-F", apk]
    if subprocess.run(cmd).returncode != 0:
        sys.exit("android-res: aapt failed")

    os.makedirs(os.path.dirname(CONFIG), exist_ok=True)
    with open(CONFIG, "w") as f:
        f.write(f"android_merged_manifest={merged}\nandroid_resource_apk={apk}\n"
                f"android_custom_package={APP_PACKAGE}\n")
    with open(STAMP, "w") as f:
        f.write("\n".join(sorted(inputs())))


main()
