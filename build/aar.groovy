// Maven puts no AAR on a class path: this unpacks each resolved AAR, copies its classes into
// target/classes (test-scope ones into target/test-classes), and runs aapt over the project's
// resources and every AAR's resources to make R and the resource apk that Robolectric loads.
def target = new File(project.build.directory)
def aarDir = new File(project.properties['aar.dir'])
def rDir = new File(project.properties['r.dir'])
def unzip = { File zip, File dest, boolean meta ->
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || (!meta && e.name.startsWith('META-INF/'))) return
            def f = new File(dest, e.name)
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}
def resDirs = [new File(project.basedir, 'src/main/res')]
def packages = ['com.garviren.tencentav']
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def out = new File(aarDir, a.groupId + '_' + a.artifactId)
    unzip(a.file, out, true)
    def classes = new File(a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory)
    def jars = [new File(out, 'classes.jar')] + (new File(out, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { unzip(it, classes, false) }
    def res = new File(out, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def manifest = new File(out, 'AndroidManifest.xml')
    if (manifest.exists()) {
        def pkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
        if (pkg && !(pkg in packages)) packages << pkg
    }
}
rDir.mkdirs()
def apk = new File(target, 'resources/resources.ap_')
apk.parentFile.mkdirs()
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', apk.path, '--extra-packages', packages.join(':')]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed: ' + err)
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.velrotor.album\n"
