/*
 * Stand-in for libpuredb, the app's native PureDB library (berserker.android.apps.ftpdroid.PureDB).
 * crypt hashes through crypt(3) with a fresh random $6$ salt; commit writes the passwd text to a
 * temporary file and hands on to Debian's `pure-pw mkdb <pdb> -f <file>`.
 */
#include <jni.h>
#include <crypt.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

JNIEXPORT jstring JNICALL Java_berserker_android_apps_ftpdroid_PureDB_crypt(JNIEnv *env, jclass cls, jstring password)
{
	jstring result = NULL;
	const char *plain = (*env)->GetStringUTFChars(env, password, NULL);
	char salt[CRYPT_GENSALT_OUTPUT_SIZE];
	struct crypt_data *data = calloc(1, sizeof(struct crypt_data));

	if (crypt_gensalt_rn("$6$", 0, NULL, 0, salt, sizeof(salt)) != NULL) {
		const char *hash = crypt_r(plain, salt, data);
		if (hash != NULL && hash[0] != '*')
			result = (*env)->NewStringUTF(env, hash);
	}
	free(data);
	(*env)->ReleaseStringUTFChars(env, password, plain);
	return result;
}

JNIEXPORT jboolean JNICALL Java_berserker_android_apps_ftpdroid_PureDB_commit(JNIEnv *env, jclass cls, jstring dbLocation, jstring content)
{
	jboolean result = JNI_FALSE;
	const char *db = (*env)->GetStringUTFChars(env, dbLocation, NULL);
	const char *text = (*env)->GetStringUTFChars(env, content, NULL);
	size_t length = strlen(text);
	char *passwd = malloc(strlen(db) + sizeof(".passwd.XXXXXX"));
	int fd;

	sprintf(passwd, "%s.passwd.XXXXXX", db);
	fd = mkstemp(passwd);
	if (fd >= 0) {
		int written = write(fd, text, length) == (ssize_t)length;
		close(fd);
		if (written) {
			char *argv[] = { "pure-pw", "mkdb", (char *)db, "-f", passwd, NULL };
			pid_t pid;
			int status;
			if (posix_spawn(&pid, "/usr/bin/pure-pw", NULL, NULL, argv, environ) == 0
					&& waitpid(pid, &status, 0) == pid && WIFEXITED(status) && WEXITSTATUS(status) == 0)
				result = JNI_TRUE;
		}
		unlink(passwd);
	}
	free(passwd);
	(*env)->ReleaseStringUTFChars(env, content, text);
	(*env)->ReleaseStringUTFChars(env, dbLocation, db);
	return result;
}
