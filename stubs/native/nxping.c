/*
 * Stands in for the native ping engine (libnxping) that the SDK ships for its network report:
 * nxping_measure() sends ICMP echo requests to an IPv4 host and times the replies. It uses an
 * unprivileged ICMP socket where the system allows one, else a raw socket (root).
 */
#include <arpa/inet.h>
#include <errno.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

static unsigned short checksum(const void *data, int length)
{
    const unsigned short *words = data;
    unsigned int sum = 0;

    for (; length > 1; length -= 2)
        sum += *words++;
    if (length == 1)
        sum += *(const unsigned char *)words;
    sum = (sum >> 16) + (sum & 0xffff);
    sum += sum >> 16;
    return (unsigned short)~sum;
}

static double now_ms(void)
{
    struct timespec ts;

    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/*
 * Sends count echo requests, one at a time, each waiting up to timeout_ms for its reply.
 * rtt_ms[i] is the round trip of request i, or -1 when it got no reply. Returns the number of
 * replies, or -1 when the host is no IPv4 address or no ICMP socket can be had.
 */
int nxping_measure(const char *host, int count, int timeout_ms, double *rtt_ms)
{
    struct sockaddr_in target;
    int fd, raw = 0, received = 0, i;
    unsigned short id = (unsigned short)(getpid() & 0xffff);

    memset(&target, 0, sizeof(target));
    target.sin_family = AF_INET;
    if (inet_pton(AF_INET, host, &target.sin_addr) != 1)
        return -1;

    fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    if (fd < 0) {
        fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
        raw = 1;
    }
    if (fd < 0)
        return -1;

    for (i = 0; i < count; i++) {
        unsigned char packet[64], answer[1024];
        struct icmphdr *request = (struct icmphdr *)packet;
        double sent_at, deadline;

        rtt_ms[i] = -1;
        memset(packet, 0, sizeof(packet));
        request->type = ICMP_ECHO;
        request->un.echo.id = htons(id);
        request->un.echo.sequence = htons((unsigned short)(i + 1));
        request->checksum = checksum(packet, sizeof(packet));

        sent_at = now_ms();
        if (sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *)&target, sizeof(target)) < 0)
            continue;
        deadline = sent_at + timeout_ms;
        for (;;) {
            struct pollfd wait = { fd, POLLIN, 0 };
            double left = deadline - now_ms();
            ssize_t length;
            struct icmphdr *reply;

            if (left <= 0 || poll(&wait, 1, (int)left) <= 0)
                break;
            length = recv(fd, answer, sizeof(answer), 0);
            if (length <= 0)
                break;
            reply = (struct icmphdr *)answer;
            if (raw) {
                int header = (answer[0] & 0x0f) * 4;
                if (length < header + (ssize_t)sizeof(struct icmphdr))
                    continue;
                reply = (struct icmphdr *)(answer + header);
                /* a raw socket also sees other processes' replies and, on loopback, the request */
                if (reply->un.echo.id != htons(id))
                    continue;
            }
            if (reply->type == ICMP_ECHOREPLY && reply->un.echo.sequence == htons((unsigned short)(i + 1))) {
                rtt_ms[i] = now_ms() - sent_at;
                received++;
                break;
            }
        }
    }
    close(fd);
    return received;
}
