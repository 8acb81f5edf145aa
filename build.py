#!/usr/bin/env python3
"""Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
target/aar (classes to target/classes, resources to target/aar-res) and target/aar-test (classes
to target/test-classes), makes R with Debian's aapt, and writes Robolectric's test_config."""
import glob, io, os, re, shutil, subprocess, zipfile

T = os.path.abspath("target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_classes(aar, into):
    for name in [n for n in aar.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
        jar = zipfile.ZipFile(io.BytesIO(aar.read(name)))
        jar.extractall(into, [n for n in jar.namelist() if not n.startswith("META-INF")])


def patch(path, values):
    text = open(path, encoding="utf-8").read()
    if values:
        # aapt v1 refuses these forms, which newer AAR builds write
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    open(path, "w", encoding="utf-8").write(text)


shutil.rmtree(T + "/aar-res", ignore_errors=True)
res_dirs, packages = [], []
for path in sorted(glob.glob(T + "/aar/*.aar")):
    aar = zipfile.ZipFile(path)
    unpack_classes(aar, T + "/classes")
    if aar.read("R.txt").strip():
        packages.append(re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode())
    out = T + "/aar-res/" + os.path.basename(path)
    aar.extractall(out, [n for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")])
    for folder in glob.glob(out + "/res/*"):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            shutil.rmtree(folder)
            continue
        for xml in glob.glob(folder + "/*.xml"):
            patch(xml, os.path.basename(folder).startswith("values"))
    if os.path.isdir(out + "/res"):
        res_dirs += ["-S", out + "/res"]
for path in glob.glob(T + "/aar-test/*.aar"):
    unpack_classes(zipfile.ZipFile(path), T + "/test-classes")

os.makedirs(T + "/generated-sources/aapt", exist_ok=True)
os.makedirs(T + "/tmp", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--min-sdk-version", "21",
                "--target-sdk-version", "34", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
               + res_dirs + ["-I", FRAMEWORK, "--extra-packages", ":".join(packages),
                             "-J", T + "/generated-sources/aapt", "-F", T + "/app.ap_"], check=True)

os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as config:
    config.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=org.vv.qqHeadShots\n"
                 % (os.path.abspath("src/main/AndroidManifest.xml"), T + "/app.ap_"))
