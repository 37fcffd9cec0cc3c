/*
 * Stand-in for the Android pure-ftpd build's logging to the log file: Debian's pure-ftpd logs
 * only to syslog. Preloaded (LD_PRELOAD) by pure-ftpd.sh, this replaces the syslog calls and
 * writes each line to fd 1, which pure-ftpd.sh appends to the log file. pure-ftpd's form
 * "(user@host) [LEVEL] message" is turned into "[LEVEL] (user@host) message", the form that
 * LogFragment parses; other lines are written as they are.
 */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static void emit(const char *format, va_list ap)
{
	char line[4096], out[4200];
	char *user_end, *level_end;
	size_t length;

	vsnprintf(line, sizeof(line), format, ap);
	length = strcspn(line, "\n");
	line[length] = '\0';
	if (line[0] == '(' && (user_end = strstr(line, ") [")) != NULL
			&& (level_end = strstr(user_end + 3, "] ")) != NULL)
		snprintf(out, sizeof(out), "[%.*s] %.*s %s\n", (int)(level_end - user_end - 3), user_end + 3,
				(int)(user_end + 1 - line), line, level_end + 2);
	else
		snprintf(out, sizeof(out), "%s\n", line);
	write(1, out, strlen(out));
}

void openlog(const char *ident, int option, int facility)
{
}

void closelog(void)
{
}

void vsyslog(int priority, const char *format, va_list ap)
{
	emit(format, ap);
}

void syslog(int priority, const char *format, ...)
{
	va_list ap;
	va_start(ap, format);
	emit(format, ap);
	va_end(ap);
}

void __vsyslog_chk(int priority, int flag, const char *format, va_list ap)
{
	emit(format, ap);
}

void __syslog_chk(int priority, int flag, const char *format, ...)
{
	va_list ap;
	va_start(ap, format);
	emit(format, ap);
	va_end(ap);
}
