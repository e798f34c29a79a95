/*
 * Stand-in for Java_AddOn, the native library of the Bridge runtime that hosts the Java add-ons (addon.jar).
 * JavaVirtualMachine loads it when the JVM starts. It implements the natives of addon.jar over an in-memory item
 * tree (reference counted: an item is freed when its last holder releases it), a repository of data item classes
 * and sessions, and the natives of the stand-in host ch.e2e.stubs.runtime.BridgeHost that creates them. The runtime
 * log goes to stdout and is appended to the file Java_AddOn.log in the working directory. A callback answers with
 * the items of its input.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#ifdef JAVA_ADDON_HEADERS /* the headers javac -h made of the classes declaring the natives */
#include "ch_e2e_bridge_server_Callback.h"
#include "ch_e2e_bridge_server_Logger.h"
#include "ch_e2e_bridge_server_session_Session.h"
#include "ch_e2e_bridge_server_dataitem_ArrayItem.h"
#include "ch_e2e_bridge_server_dataitem_BlobItem.h"
#include "ch_e2e_bridge_server_dataitem_BooleanItem.h"
#include "ch_e2e_bridge_server_dataitem_ComplexItem.h"
#include "ch_e2e_bridge_server_dataitem_DateTimeItem.h"
#include "ch_e2e_bridge_server_dataitem_FloatItem.h"
#include "ch_e2e_bridge_server_dataitem_IntegerItem.h"
#include "ch_e2e_bridge_server_dataitem_Item.h"
#include "ch_e2e_bridge_server_dataitem_RecordItem.h"
#include "ch_e2e_bridge_server_dataitem_StringItem.h"
#include "ch_e2e_bridge_server_dataitem_repository_Attribute.h"
#include "ch_e2e_bridge_server_dataitem_repository_DataItem.h"
#include "ch_e2e_bridge_server_dataitem_repository_Repository.h"
#include "ch_e2e_stubs_runtime_BridgeHost.h"
#endif

/* the type codes of Item */
enum { ARRAY = 1, RECORD = 2, BLOB = 4, BOOLEAN = 5, DATETIME = 6, FLOAT = 7, INTEGER = 8, STRING = 9 };

typedef struct Item {
	int type, refs, count;  /* count: the elements of an array or the attributes of a record */
	long long i;            /* boolean, integer, date and time (microseconds since 1970-01-01 UTC) */
	double f;
	char *bytes;            /* string (UTF-8) or blob */
	int length;             /* of bytes; -1: the string is null */
	struct Item **items;
} Item;

typedef struct { char *name, *associated; int position, type, associatedType; } Attribute;
typedef struct DataItem { char *name; int count; Attribute *attributes; struct DataItem *next; } DataItem;
typedef struct { long id; char *name, *transaction, *correlation; } Session;

static DataItem *repository;
static long sessions;

#define P(handle) ((void *) (intptr_t) (handle))
#define H(pointer) ((jlong) (intptr_t) (pointer))
#define ITEM(handle) ((Item *) P(handle))
#define J(type, class, name) JNIEXPORT type JNICALL Java_ch_e2e_bridge_server_##class##_##name
#define D(type, class, name) J(type, dataitem_##class, name)

static const char *LEVELS[] = { "NONE", "FATAL", "ERROR", "WARNING", "INFO", "DEBUG" };
static const char *TRANSACTION_LEVELS[] = { "", "[CUSTOM]", "[SERVICE]", "[IOEXTERNAL]", "[IOINTERNAL]" };

/* ---- texts ---- */

/** @return a copy of a Java string or UTF-8 byte array as a C string in UTF-8, or NULL for null */
static char *text(JNIEnv *env, jobject value) {
	if (value == NULL) {
		return NULL;
	}
	jbyteArray array = value;
	if ((*env)->IsInstanceOf(env, value, (*env)->FindClass(env, "java/lang/String"))) {
		jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, value), "getBytes", "(Ljava/lang/String;)[B");
		array = (*env)->CallObjectMethod(env, value, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	}
	jsize length = (*env)->GetArrayLength(env, array);
	char *result = malloc(length + 1);
	(*env)->GetByteArrayRegion(env, array, 0, length, (jbyte *) result);
	result[length] = 0;
	return result;
}

static jbyteArray bytes(JNIEnv *env, const char *value, int length) {
	if (length < 0) {
		return NULL;
	}
	jbyteArray array = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) value);
	return array;
}

static jstring string(JNIEnv *env, const char *value) {
	return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

/** Writes a log entry: the head, then each of the n texts (Java strings or UTF-8 byte arrays) in brackets. */
static void logEntry(JNIEnv *env, const char *head, int n, ...) {
	char *values[8];
	va_list arguments;
	va_start(arguments, n);
	for (int v = 0; v < n; v++) {
		values[v] = text(env, va_arg(arguments, jstring));
	}
	va_end(arguments);
	FILE *log = fopen("Java_AddOn.log", "a");
	FILE *streams[] = { stdout, log };
	for (int s = 0; s < 2; s++) {
		if (streams[s] != NULL) {
			fputs(head, streams[s]);
			for (int v = 0; v < n; v++) {
				fprintf(streams[s], "[%s]", values[v] == NULL ? "" : values[v]);
			}
			fputc('\n', streams[s]);
		}
	}
	fflush(stdout);
	if (log != NULL) {
		fclose(log);
	}
	for (int v = 0; v < n; v++) {
		free(values[v]);
	}
}

static char *head(const char *kind, jlong session, const char *detail) {
	char *result;
	asprintf(&result, "[%s][session %ld]%s", kind, session == 0 ? 0 : ((Session *) P(session))->id, detail);
	return result;
}

/* ---- items ---- */

static Item *create(int type) {
	Item *item = calloc(1, sizeof(Item));
	item->type = type;
	item->refs = 1;
	item->length = type == STRING ? -1 : 0;
	return item;
}

static Item *retain(Item *item) {
	if (item != NULL) {
		item->refs++;
	}
	return item;
}

static void release(Item *item) {
	if (item != NULL && --item->refs == 0) {
		for (int n = 0; n < item->count; n++) {
			release(item->items[n]);
		}
		free(item->items);
		free(item->bytes);
		free(item);
	}
}

/** Puts the item at the index of the list: replacing the item there or inserting before it; beyond the end the list grows with null items. */
static void put(Item *list, long index, Item *item, int replace) {
	if (index < list->count && replace) {
		release(list->items[index]);
	} else {
		int count = index < list->count ? list->count + 1 : index + 1;
		list->items = realloc(list->items, count * sizeof(Item *));
		if (index < list->count) {
			memmove(&list->items[index + 1], &list->items[index], (list->count - index) * sizeof(Item *));
		} else {
			memset(&list->items[list->count], 0, (count - list->count) * sizeof(Item *));
		}
		list->count = count;
	}
	list->items[index] = retain(item);
}

static void setBytes(Item *item, const char *value, int length) {
	free(item->bytes);
	item->bytes = NULL;
	item->length = length;
	if (length >= 0) {
		item->bytes = malloc(length + 1);
		memcpy(item->bytes, value, length);
		item->bytes[length] = 0;
	}
}

static Item *stringItem(const char *value) {
	Item *item = create(STRING);
	setBytes(item, value, strlen(value));
	return item;
}

static Item *integerItem(long long value) {
	Item *item = create(INTEGER);
	item->i = value;
	return item;
}

static Item *floatItem(double value) {
	Item *item = create(FLOAT);
	item->f = value;
	return item;
}

/** @return the value with at most maxFraction fraction digits, without trailing zeros */
static jlong formatFloat(char *buffer, size_t size, double value, jlong maxFraction) {
	snprintf(buffer, size, "%.*f", (int) maxFraction, value);
	if (strchr(buffer, '.') != NULL) {
		char *end = buffer + strlen(buffer) - 1;
		while (*end == '0') {
			*end-- = 0;
		}
		if (*end == '.') {
			*end = 0;
		}
	}
	return strlen(buffer);
}

static struct tm dateFields(Item *item, long long *micro) {
	time_t seconds = item->i / 1000000;
	*micro = item->i % 1000000;
	if (*micro < 0) {
		*micro += 1000000;
		seconds--;
	}
	struct tm fields;
	gmtime_r(&seconds, &fields);
	return fields;
}

static void setDate(Item *item, struct tm *fields, long long micro) {
	item->i = (long long) timegm(fields) * 1000000 + micro;
}

static void formatDate(char *buffer, size_t size, Item *item) {
	long long micro;
	struct tm fields = dateFields(item, &micro);
	snprintf(buffer, size, "%04d-%02d-%02dT%02d:%02d:%02d.%06lld", fields.tm_year + 1900, fields.tm_mon + 1,
			fields.tm_mday, fields.tm_hour, fields.tm_min, fields.tm_sec, micro);
}

static jbyte compare(double a, double b) {
	return a < b ? -1 : a > b;
}

D(jint, Item, nativeGetTypeCode)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->type; }
D(void, Item, nativeRelease)(JNIEnv *env, jclass c, jlong item) { release(ITEM(item)); }
D(jint, Item, nativeGetReferenceCount)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->refs; }

D(jlong, ComplexItem, nativeGetItem)(JNIEnv *env, jclass c, jlong list, jlong index) {
	return index >= 0 && index < ITEM(list)->count ? H(retain(ITEM(list)->items[index])) : 0;
}
D(void, ComplexItem, nativeAddItem)(JNIEnv *env, jclass c, jlong list, jlong item) { put(ITEM(list), ITEM(list)->count, ITEM(item), 1); }
D(jboolean, ComplexItem, nativeSetItem)(JNIEnv *env, jclass c, jlong list, jlong index, jlong item, jboolean replace) {
	put(ITEM(list), index, ITEM(item), replace);
	return JNI_TRUE;
}
D(void, ComplexItem, nativeRemoveItem)(JNIEnv *env, jclass c, jlong handle, jlong index) {
	Item *list = ITEM(handle);
	if (index >= 0 && index < list->count) {
		release(list->items[index]);
		memmove(&list->items[index], &list->items[index + 1], (list->count - index - 1) * sizeof(Item *));
		list->count--;
	}
}
D(jint, ComplexItem, nativeGetItemCount)(JNIEnv *env, jclass c, jlong list) { return ITEM(list)->count; }

D(jlong, ArrayItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(ARRAY)); }
D(jlong, RecordItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(RECORD)); }

static DataItem *findDataItem(const char *name) {
	DataItem *dataItem = repository;
	while (dataItem != NULL && (name == NULL || strcmp(dataItem->name, name) != 0)) {
		dataItem = dataItem->next;
	}
	return dataItem;
}

/* A record of a class of the repository has a null item for each attribute of the class. */
D(jlong, RecordItem, nativeCreateWithMetadata)(JNIEnv *env, jclass c, jstring name) {
	char *className = text(env, name);
	DataItem *dataItem = findDataItem(className);
	Item *record = create(RECORD);
	if (dataItem != NULL && dataItem->count > 0) {
		record->count = dataItem->count;
		record->items = calloc(dataItem->count, sizeof(Item *));
	}
	free(className);
	return H(record);
}

D(jlong, BlobItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(BLOB)); }
D(jbyteArray, BlobItem, nativeGetContent)(JNIEnv *env, jclass c, jlong item) { return bytes(env, ITEM(item)->bytes, ITEM(item)->length); }
D(void, BlobItem, nativeSetContent)(JNIEnv *env, jclass c, jlong item, jbyteArray value) {
	char *content = text(env, value);
	setBytes(ITEM(item), content, content == NULL ? 0 : (*env)->GetArrayLength(env, value));
	free(content);
}
D(jlong, BlobItem, nativeConvertToStringItem)(JNIEnv *env, jclass c, jlong item) {
	Item *result = create(STRING);
	setBytes(result, ITEM(item)->bytes, ITEM(item)->length);
	return H(result);
}

D(jlong, BooleanItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(BOOLEAN)); }
D(jboolean, BooleanItem, nativeGetValue)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->i != 0; }
D(void, BooleanItem, nativeSetValue)(JNIEnv *env, jclass c, jlong item, jboolean value) { ITEM(item)->i = value; }
D(jlong, BooleanItem, nativeConvertToStringItem)(JNIEnv *env, jclass c, jlong item) { return H(stringItem(ITEM(item)->i ? "true" : "false")); }

D(jlong, StringItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(STRING)); }
D(jbyteArray, StringItem, nativeGetContent)(JNIEnv *env, jclass c, jlong item) { return bytes(env, ITEM(item)->bytes, ITEM(item)->length); }
D(void, StringItem, nativeSetString)(JNIEnv *env, jclass c, jlong item, jstring value) {
	char *content = text(env, value);
	setBytes(ITEM(item), content, content == NULL ? -1 : (int) strlen(content));
	free(content);
}
D(jlong, StringItem, nativeConvertToBlobItem)(JNIEnv *env, jclass c, jlong item) {
	Item *result = create(BLOB);
	setBytes(result, ITEM(item)->bytes, ITEM(item)->length < 0 ? 0 : ITEM(item)->length);
	return H(result);
}
D(jlong, StringItem, nativeConvertToBooleanItem)(JNIEnv *env, jclass c, jlong item) {
	Item *result = create(BOOLEAN);
	result->i = ITEM(item)->bytes != NULL && strcasecmp(ITEM(item)->bytes, "true") == 0;
	return H(result);
}
D(jlong, StringItem, nativeConvertToDateTimeItem)(JNIEnv *env, jclass c, jlong item) {
	Item *result = create(DATETIME);
	struct tm fields = { 0 };
	long long micro = 0;
	if (ITEM(item)->bytes != NULL) {
		sscanf(ITEM(item)->bytes, "%d-%d-%dT%d:%d:%d.%lld", &fields.tm_year, &fields.tm_mon, &fields.tm_mday,
				&fields.tm_hour, &fields.tm_min, &fields.tm_sec, &micro);
	}
	fields.tm_year -= 1900;
	fields.tm_mon -= 1;
	setDate(result, &fields, micro);
	return H(result);
}
D(jlong, StringItem, nativeConvertToFloatItem)(JNIEnv *env, jclass c, jlong item) {
	return H(floatItem(ITEM(item)->bytes == NULL ? 0 : strtod(ITEM(item)->bytes, NULL)));
}
D(jlong, StringItem, nativeConvertToIntegerItem)(JNIEnv *env, jclass c, jlong item) {
	return H(integerItem(ITEM(item)->bytes == NULL ? 0 : strtoll(ITEM(item)->bytes, NULL, 10)));
}

D(jlong, IntegerItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(INTEGER)); }
D(jlong, IntegerItem, nativeGetValueAslong)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->i; }
D(void, IntegerItem, nativeSetValueFromlong)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i = value; }
D(jlong, IntegerItem, nativeConvertToStringItem)(JNIEnv *env, jclass c, jlong item) {
	char buffer[32];
	snprintf(buffer, sizeof buffer, "%lld", ITEM(item)->i);
	return H(stringItem(buffer));
}
D(void, IntegerItem, nativeSetValue)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i = ITEM(value)->i; }
D(void, IntegerItem, nativeAdd)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i += ITEM(value)->i; }
D(void, IntegerItem, nativeSubtract)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i -= ITEM(value)->i; }
D(void, IntegerItem, nativeMultiply)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i *= ITEM(value)->i; }
/* divides the item by the value; the result is the remainder */
D(jlong, IntegerItem, nativeDivide)(JNIEnv *env, jclass c, jlong item, jlong value) {
	if (ITEM(value)->i == 0) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArithmeticException"), "/ by zero");
		return 0;
	}
	Item *remainder = integerItem(ITEM(item)->i % ITEM(value)->i);
	ITEM(item)->i /= ITEM(value)->i;
	return H(remainder);
}
D(void, IntegerItem, nativeChangeSign)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->i = -ITEM(item)->i; }
D(void, IntegerItem, nativeSetSign)(JNIEnv *env, jclass c, jlong item, jboolean positive) {
	ITEM(item)->i = positive ? llabs(ITEM(item)->i) : -llabs(ITEM(item)->i);
}
D(jlong, IntegerItem, nativeSquare)(JNIEnv *env, jclass c, jlong item) { return H(integerItem(ITEM(item)->i * ITEM(item)->i)); }
D(jlong, IntegerItem, nativeSquareRoot)(JNIEnv *env, jclass c, jlong item) { return H(integerItem((long long) sqrtl(ITEM(item)->i))); }
D(void, IntegerItem, nativeRightShift)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->i >>= 1; }
D(void, IntegerItem, nativeLeftShift)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->i <<= 1; }
D(void, IntegerItem, nativeRightDigitShift)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->i /= 10; }
D(void, IntegerItem, nativeLeftDigitShift)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->i *= 10; }
D(jbyte, IntegerItem, nativeCompare)(JNIEnv *env, jclass c, jlong item, jlong value) {
	return ITEM(item)->i < ITEM(value)->i ? -1 : ITEM(item)->i > ITEM(value)->i;
}
D(jboolean, IntegerItem, nativeIsPositive)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->i >= 0; }
D(jboolean, IntegerItem, nativeIsEven)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->i % 2 == 0; }
D(jboolean, IntegerItem, nativeIsNull)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->i == 0; }
D(jlong, IntegerItem, nativeGetNumberOfDigits)(JNIEnv *env, jclass c, jlong item) {
	char buffer[32];
	return snprintf(buffer, sizeof buffer, "%llu", (unsigned long long) llabs(ITEM(item)->i));
}
/* position 0 is the last digit */
D(jshort, IntegerItem, nativeGetDigit)(JNIEnv *env, jclass c, jlong item, jlong position) {
	long long value = llabs(ITEM(item)->i);
	for (jlong p = 0; p < position; p++) {
		value /= 10;
	}
	return value % 10;
}
D(jbyteArray, IntegerItem, nativeConvertToString)(JNIEnv *env, jclass c, jlong item) {
	char buffer[32];
	return bytes(env, buffer, snprintf(buffer, sizeof buffer, "%lld", ITEM(item)->i));
}
D(jboolean, IntegerItem, nativeConvertFromString)(JNIEnv *env, jclass c, jlong item, jbyteArray value) {
	char *content = text(env, value), *end;
	long long number = strtoll(content, &end, 10);
	jboolean valid = *content != 0 && *end == 0;
	if (valid) {
		ITEM(item)->i = number;
	}
	free(content);
	return valid;
}
/* the value divided by 10 to the power of fractions, e.g. 12345 with 2 fractions: 123.45 */
D(jbyteArray, IntegerItem, nativeConvertToFractionedString)(JNIEnv *env, jclass c, jlong item, jlong fractions) {
	char buffer[64];
	long long value = llabs(ITEM(item)->i), divisor = 1;
	for (jlong f = 0; f < fractions; f++) {
		divisor *= 10;
	}
	int length = fractions > 0
			? snprintf(buffer, sizeof buffer, "%s%lld.%0*lld", ITEM(item)->i < 0 ? "-" : "", value / divisor, (int) fractions, value % divisor)
			: snprintf(buffer, sizeof buffer, "%lld", ITEM(item)->i);
	return bytes(env, buffer, length);
}

/* ---- floats: a double, as a fraction its decimal dividend and divisor ---- */

static long long divisor(double value) {
	long long result = 1;
	while (result < 1000000000000000LL && value * result != floor(value * result)) {
		result *= 10;
	}
	return result;
}

D(jlong, FloatItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(FLOAT)); }
D(jdouble, FloatItem, nativeGetValueAsdouble)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->f; }
D(void, FloatItem, nativeSetValueFromdouble)(JNIEnv *env, jclass c, jlong item, jdouble value) { ITEM(item)->f = value; }
D(jlong, FloatItem, nativeConvertToStringItem)(JNIEnv *env, jclass c, jlong item) {
	char buffer[512];
	formatFloat(buffer, sizeof buffer, ITEM(item)->f, 15);
	return H(stringItem(buffer));
}
D(jlong, FloatItem, nativeGetDividend)(JNIEnv *env, jclass c, jlong item) { return H(integerItem(llround(ITEM(item)->f * divisor(ITEM(item)->f)))); }
D(jlong, FloatItem, nativeGetDivisor)(JNIEnv *env, jclass c, jlong item) { return H(integerItem(divisor(ITEM(item)->f))); }
D(void, FloatItem, nativeSetValue)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->f = ITEM(value)->f; }
D(void, FloatItem, nativeSetValueFromIntegers)(JNIEnv *env, jclass c, jlong item, jlong dividend, jlong divisor) {
	ITEM(item)->f = (double) ITEM(dividend)->i / ITEM(divisor)->i;
}
D(void, FloatItem, nativeAdd)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->f += ITEM(value)->f; }
D(void, FloatItem, nativeSubtract)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->f -= ITEM(value)->f; }
D(void, FloatItem, nativeMultiply)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->f *= ITEM(value)->f; }
D(void, FloatItem, nativeDivide)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->f /= ITEM(value)->f; }
D(void, FloatItem, nativeChangeSign)(JNIEnv *env, jclass c, jlong item) { ITEM(item)->f = -ITEM(item)->f; }
D(void, FloatItem, nativeSetSign)(JNIEnv *env, jclass c, jlong item, jboolean positive) {
	ITEM(item)->f = positive ? fabs(ITEM(item)->f) : -fabs(ITEM(item)->f);
}
D(jbyte, FloatItem, nativeCompare)(JNIEnv *env, jclass c, jlong item, jlong value) { return compare(ITEM(item)->f, ITEM(value)->f); }
D(jboolean, FloatItem, nativeIsPositive)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->f >= 0; }
D(jboolean, FloatItem, nativeIsNull)(JNIEnv *env, jclass c, jlong item) { return ITEM(item)->f == 0; }
D(jbyteArray, FloatItem, nativeConvertToString)(JNIEnv *env, jclass c, jlong item, jlong maxFraction) {
	char buffer[512];
	return bytes(env, buffer, formatFloat(buffer, sizeof buffer, ITEM(item)->f, maxFraction));
}
D(jboolean, FloatItem, nativeConvertFromString)(JNIEnv *env, jclass c, jlong item, jbyteArray value) {
	char *content = text(env, value), *end;
	double number = strtod(content, &end);
	jboolean valid = *content != 0 && *end == 0;
	if (valid) {
		ITEM(item)->f = number;
	}
	free(content);
	return valid;
}

/* ---- date and time: months and days count from 0, as the Java side passes them ---- */

D(jlong, DateTimeItem, nativeCreate)(JNIEnv *env, jclass c) { return H(create(DATETIME)); }
D(jlong, DateTimeItem, nativeConvertToStringItem)(JNIEnv *env, jclass c, jlong item) {
	char buffer[64];
	formatDate(buffer, sizeof buffer, ITEM(item));
	return H(stringItem(buffer));
}
D(void, DateTimeItem, nativeSetValue)(JNIEnv *env, jclass c, jlong item, jint year, jint month, jint day, jint hours,
		jint minutes, jint seconds, jlong micro) {
	struct tm fields = { .tm_year = year - 1900, .tm_mon = month, .tm_mday = day + 1, .tm_hour = hours, .tm_min = minutes, .tm_sec = seconds };
	setDate(ITEM(item), &fields, micro);
}
#define SET_DATE(name, field, value) D(void, DateTimeItem, nativeSet##name)(JNIEnv *env, jclass c, jlong item, jint v) { \
	long long micro; \
	struct tm fields = dateFields(ITEM(item), &micro); \
	fields.field = value; \
	setDate(ITEM(item), &fields, micro); \
}
SET_DATE(Year, tm_year, v - 1900)
SET_DATE(Month, tm_mon, v)
SET_DATE(Day, tm_mday, v + 1)
SET_DATE(Hours, tm_hour, v)
SET_DATE(Minutes, tm_min, v)
SET_DATE(Seconds, tm_sec, v)
D(void, DateTimeItem, nativeSetMicroSeconds)(JNIEnv *env, jclass c, jlong item, jlong micro) {
	long long old;
	struct tm fields = dateFields(ITEM(item), &old);
	setDate(ITEM(item), &fields, micro);
}
#define GET_DATE(name, value) D(jint, DateTimeItem, nativeGet##name)(JNIEnv *env, jclass c, jlong item) { \
	long long micro; \
	struct tm fields = dateFields(ITEM(item), &micro); \
	return value; \
}
GET_DATE(WeekDay, fields.tm_wday)
GET_DATE(Year, fields.tm_year + 1900)
GET_DATE(Month, fields.tm_mon)
GET_DATE(Day, fields.tm_mday - 1)
GET_DATE(Hours, fields.tm_hour)
GET_DATE(Minutes, fields.tm_min)
GET_DATE(Seconds, fields.tm_sec)
D(jlong, DateTimeItem, nativeGetMicroSeconds)(JNIEnv *env, jclass c, jlong item) {
	long long micro;
	dateFields(ITEM(item), &micro);
	return micro;
}
D(jbyte, DateTimeItem, nativeCompare)(JNIEnv *env, jclass c, jlong item, jlong value) {
	return ITEM(item)->i < ITEM(value)->i ? -1 : ITEM(item)->i > ITEM(value)->i;
}
/* the value counts as a duration from 1970-01-01 */
D(void, DateTimeItem, nativeAdd)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i += ITEM(value)->i; }
D(void, DateTimeItem, nativeSubtract)(JNIEnv *env, jclass c, jlong item, jlong value) { ITEM(item)->i -= ITEM(value)->i; }

/* ---- repository: the classes of data items the host defines ---- */

D(jlong, repository_Repository, nativeObtainRepository)(JNIEnv *env, jclass c) { return H(&repository); }
D(void, repository_Repository, nativeReleaseRepository)(JNIEnv *env, jclass c, jlong handle) { }
D(jlong, repository_Repository, nativeGetDataItemByPosition)(JNIEnv *env, jclass c, jlong handle, jlong position) {
	DataItem *dataItem = repository;
	for (jlong p = 0; dataItem != NULL && p < position; p++) {
		dataItem = dataItem->next;
	}
	return position < 0 ? 0 : H(dataItem);
}
D(jlong, repository_Repository, nativeGetDataItemByName)(JNIEnv *env, jclass c, jlong handle, jbyteArray name) {
	char *dataItemName = text(env, name);
	DataItem *dataItem = findDataItem(dataItemName);
	free(dataItemName);
	return H(dataItem);
}
D(jlong, repository_Repository, nativeGetDataItemCount)(JNIEnv *env, jclass c, jlong handle) {
	jlong count = 0;
	for (DataItem *dataItem = repository; dataItem != NULL; dataItem = dataItem->next) {
		count++;
	}
	return count;
}

D(jbyteArray, repository_DataItem, nativeGetName)(JNIEnv *env, jclass c, jlong handle) {
	DataItem *dataItem = P(handle);
	return bytes(env, dataItem->name, strlen(dataItem->name));
}
D(jlong, repository_DataItem, nativeGetAttributePosition)(JNIEnv *env, jclass c, jlong handle, jbyteArray name, jboolean exact) {
	DataItem *dataItem = P(handle);
	char *attribute = text(env, name);
	jlong position = -1;
	for (int a = 0; a < dataItem->count && position < 0; a++) {
		if ((exact ? strcmp : strcasecmp)(dataItem->attributes[a].name, attribute) == 0) {
			position = a;
		}
	}
	free(attribute);
	return position;
}
D(jlong, repository_DataItem, nativeGetAttributeByPosition)(JNIEnv *env, jclass c, jlong handle, jlong position) {
	DataItem *dataItem = P(handle);
	return position >= 0 && position < dataItem->count ? H(&dataItem->attributes[position]) : 0;
}
D(jlong, repository_DataItem, nativeGetAttributeByName)(JNIEnv *env, jclass c, jlong handle, jbyteArray name) {
	return Java_ch_e2e_bridge_server_dataitem_repository_DataItem_nativeGetAttributeByPosition(env, c, handle,
			Java_ch_e2e_bridge_server_dataitem_repository_DataItem_nativeGetAttributePosition(env, c, handle, name, JNI_TRUE));
}
D(jlong, repository_DataItem, nativeGetAttributeCount)(JNIEnv *env, jclass c, jlong handle) { return ((DataItem *) P(handle))->count; }

#define ATTRIBUTE(handle) ((Attribute *) P(handle))
D(jlong, repository_Attribute, nativeGetPosition)(JNIEnv *env, jclass c, jlong handle) { return ATTRIBUTE(handle)->position; }
D(jbyteArray, repository_Attribute, nativeGetName)(JNIEnv *env, jclass c, jlong handle) {
	return bytes(env, ATTRIBUTE(handle)->name, strlen(ATTRIBUTE(handle)->name));
}
D(jlong, repository_Attribute, nativeGetTypeCode)(JNIEnv *env, jclass c, jlong handle) { return ATTRIBUTE(handle)->type; }
D(jlong, repository_Attribute, nativeGetAssociatedDataItem)(JNIEnv *env, jclass c, jlong handle) {
	return ATTRIBUTE(handle)->associated == NULL ? 0 : H(findDataItem(ATTRIBUTE(handle)->associated));
}
D(jbyteArray, repository_Attribute, nativeGetAssociatedDataItemName)(JNIEnv *env, jclass c, jlong handle) {
	char *name = ATTRIBUTE(handle)->associated;
	return name == NULL ? NULL : bytes(env, name, strlen(name));
}
D(jlong, repository_Attribute, nativeGetAssociatedTypeCode)(JNIEnv *env, jclass c, jlong handle) { return ATTRIBUTE(handle)->associatedType; }

/* ---- log, sessions and callbacks ---- */

J(void, Logger, nativeLog)(JNIEnv *env, jclass c, jlong value, jstring category, jstring domain, jstring code, jstring description) {
	char start[16];
	snprintf(start, sizeof start, "[%s]", value >= 0 && value <= 5 ? LEVELS[value] : "LOG");
	logEntry(env, start, 4, category, domain, code, description);
}
J(void, Logger, nativeAddError)(JNIEnv *env, jclass c, jlong session, jstring category, jstring domain, jstring code, jstring description) {
	char *start = head("ERROR", session, "");
	logEntry(env, start, 4, category, domain, code, description);
	free(start);
}
J(void, Logger, nativeLogTransaction)(JNIEnv *env, jclass c, jlong session, jlong value, jstring state, jstring domain,
		jstring type, jstring description, jstring text) {
	char *start = head("TRANSACTION", session, value > 0 && value <= 4 ? TRANSACTION_LEVELS[value] : "");
	logEntry(env, start, 5, state, domain, type, description, text);
	free(start);
}
J(void, Logger, nativeLogTransactionWithCorrelationID)(JNIEnv *env, jclass c, jlong session, jlong value, jstring state,
		jstring domain, jstring type, jstring description, jstring text, jstring correlation) {
	char *start = head("TRANSACTION", session, value > 0 && value <= 4 ? TRANSACTION_LEVELS[value] : "");
	logEntry(env, start, 6, state, domain, type, description, text, correlation);
	free(start);
}

#define SESSION(handle) ((Session *) P(handle))
J(jstring, session_Session, nativeGetCorrelationID)(JNIEnv *env, jclass c, jlong session, jboolean create) {
	if (SESSION(session)->correlation == NULL && create) {
		asprintf(&SESSION(session)->correlation, "%s-correlation", SESSION(session)->transaction);
	}
	return string(env, SESSION(session)->correlation);
}
J(jstring, session_Session, nativeGetTransactionID)(JNIEnv *env, jclass c, jlong session) { return string(env, SESSION(session)->transaction); }
J(jstring, session_Session, nativeGetInstanceName)(JNIEnv *env, jclass c, jlong session) { return string(env, SESSION(session)->name); }
J(jstring, session_Session, nativeGetHostName)(JNIEnv *env, jclass c, jlong session) {
	char name[256] = "";
	gethostname(name, sizeof name - 1);
	return string(env, name);
}
J(void, session_Session, dumpAddOnComponentIOEntry)(JNIEnv *env, jclass c, jlong session, jstring type, jstring target, jbyteArray input) {
	char *start = head("DUMP", session, "[IO_ENTRY]");
	logEntry(env, start, 3, type, target, (jstring) input); /* the text reads UTF-8 bytes as well */
	free(start);
}
J(void, session_Session, dumpAddOnComponentIOExit)(JNIEnv *env, jclass c, jlong session, jbyteArray output) {
	char *start = head("DUMP", session, "[IO_EXIT]");
	logEntry(env, start, 1, (jstring) output);
	free(start);
}

/* The service called back is not there: the callback answers with the items of its input. */
J(jlong, Callback, invoke)(JNIEnv *env, jclass c, jstring request, jlong input, jlong output, jlong error) {
	logEntry(env, "[CALLBACK]", 1, request);
	for (int n = 0; n < ITEM(input)->count; n++) {
		put(ITEM(output), n, ITEM(input)->items[n], 1);
	}
	return 0;
}
J(jlong, Callback, invokeEx)(JNIEnv *env, jclass c, jstring request, jlong input, jlong output, jlong error, jobject requestInfo) {
	return Java_ch_e2e_bridge_server_Callback_invoke(env, c, request, input, output, error);
}

/* ---- the host ---- */

JNIEXPORT jlong JNICALL Java_ch_e2e_stubs_runtime_BridgeHost_createSession(JNIEnv *env, jclass c, jstring name) {
	Session *session = calloc(1, sizeof(Session));
	session->id = ++sessions;
	session->name = text(env, name);
	asprintf(&session->transaction, "%s-%ld-%ld", session->name, (long) getpid(), session->id);
	return H(session);
}

JNIEXPORT void JNICALL Java_ch_e2e_stubs_runtime_BridgeHost_releaseSession(JNIEnv *env, jclass c, jlong handle) {
	Session *session = P(handle);
	free(session->name);
	free(session->transaction);
	free(session->correlation);
	free(session);
}

/* Each attribute is given as "name typeCode associatedTypeCode [associatedDataItem]"; a class is defined once. */
JNIEXPORT void JNICALL Java_ch_e2e_stubs_runtime_BridgeHost_define(JNIEnv *env, jclass c, jstring name, jobjectArray attributes) {
	char *className = text(env, name);
	if (findDataItem(className) != NULL) {
		free(className);
		return;
	}
	DataItem *dataItem = calloc(1, sizeof(DataItem)), **last = &repository;
	dataItem->name = className;
	dataItem->count = (*env)->GetArrayLength(env, attributes);
	dataItem->attributes = calloc(dataItem->count, sizeof(Attribute));
	for (int a = 0; a < dataItem->count; a++) {
		char *specification = text(env, (*env)->GetObjectArrayElement(env, attributes, a));
		Attribute *attribute = &dataItem->attributes[a];
		attribute->position = a;
		sscanf(specification, "%ms %d %d %ms", &attribute->name, &attribute->type, &attribute->associatedType, &attribute->associated);
		free(specification);
	}
	while (*last != NULL) {
		last = &(*last)->next;
	}
	*last = dataItem;
}
